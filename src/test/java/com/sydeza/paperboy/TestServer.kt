package com.sydeza.paperboy

import com.sydeza.paperboy.server.StubServer

/**
 * Starts the server stand-in (stubs/server) once, on a free port, and points ApiUrls at it through
 * the paperboy.* system properties. Call start() before ApiUrls is first used; later calls return
 * the same server.
 */
object TestServer {

    private val server: StubServer by lazy {
        val started = StubServer.start(0)
        val base = "http://127.0.0.1:${started.port}"
        System.setProperty("paperboy.apiBase", "$base/api")
        System.setProperty("paperboy.shopBase", "$base/shop")
        System.setProperty("paperboy.geocodeUrl", "$base/maps/api/geocode/json?")
        started
    }

    fun start(): StubServer = server
}
