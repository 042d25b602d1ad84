/*
 * Result hook: Api24htv passes a response or an error, with the other one null.
 */
package ru.ag.a24htv;

public interface APICallback
{
	void callback(Object response, Object error);
}
