package com.branelor.api.provider.socket

/** The socket closed or stopped answering pings. */
class SocketAbortedException : Exception("Socket aborted")
