// Stand-in for the Play services tasks OnSuccessListener<String> (a library type under its shrunk name).
package aj

interface e_2 {
    fun d(result: Any?)
}
