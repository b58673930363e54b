// Stand-in for the crash reporter's origin analytics event logger (kind = merged-class id), under the shrunk name.
package v2

class i_2(val connector: tk.a_2, val kind: Int)
