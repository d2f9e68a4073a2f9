/*
 * Receives a result object with an int source code and a status string.
 */
package com.dalderio.inc.exammerapp_azadp3.net;

public interface Callback
{
    void onResult(Object obj, int sourceUrl, String statusCode);
}
