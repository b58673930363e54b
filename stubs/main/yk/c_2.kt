// Stand-in for the crash reporter's blocking analytics event logger, under the shrunk name.
package yk

import java.util.concurrent.TimeUnit

class c_2(val logger: v2.i_2, val timeout: Int, val unit: TimeUnit)
