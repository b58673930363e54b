/*
 * Holds the server URL and OkHttp client needed to open a socket.
 */
package app.socket

import okhttp3.OkHttpClient

class SocketParams(val url: String, val client: OkHttpClient)
