/*
 * Pairs start and stop calls with an observable Boolean loading flag.
 */
package app.ui.state

import reactive.Observable

interface LoadingController {

    fun start()

    fun isLoading(): Observable<Boolean>

    fun stop()
}
