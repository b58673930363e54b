/*
 * Three Robolectric tests, one for each piece. The first checks the notification DAO, from a
 * database made by AppDatabase.create, through insert, lookup, check flags, delete and its
 * observed list sizes. The second checks ScheduleMapper's text fields under two date orders saved
 * in the DateSettings singleton, its empty defaults and null input. The third maps details fetched
 * from a StubBackend, including missing and bare rows.
 */
package notification.dao

import app.course.mapper.*
import app.schedule.mapper.ScheduleMapper
import com.google.gson.Gson
import detaildomain.*
import entity.NotificationGroupEntity
import kotlinx.coroutines.*
import kotlinx.coroutines.channels.Channel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import scheduledomain.*
import scheduleremote.RemoteSchedule
import settings.DateSettings
import stub.StubBackend

@RunWith(RobolectricTestRunner::class)
class StoreAndMappersTest {
    @Test
    fun storeInsertsReadsMarksDeletesAndObserves() = runBlocking(Dispatchers.IO) {
        val dao = AppDatabase.create(RuntimeEnvironment.getApplication(), null).notificationDao()
        // Capacity 9 buffers the sizes, so the collector's send does not have to wait on the
        // test's receive.
        val sizes = Channel<Int>(9)
        val watch = launch(Dispatchers.IO) { dao.observeAll().collect { sizes.send(it.size) } }
        assertEquals(0, sizes.receive())
        // Ids 1, 2, 1 give 1, 2, -1: the repeated id 1 is not inserted and is reported as -1.
        assertEquals(listOf(1L, 2L, -1L), dao.insertAll(listOf(1L, 2L, 1L).map { NotificationGroupEntity(it, "g$it", false, 5) }))
        // The whole batch causes one emission, of size 2.
        assertEquals(2, sizes.receive())
        assertEquals(listOf(null, "g1"), listOf(dao.getById(3), dao.getById(1)?.name))
        dao.setChecked(2)
        dao.updateChecked(listOf(1))
        dao.setUnchecked(2)
        // After the three calls, id 1 is checked and id 2 is unchecked, in getAll's order.
        assertEquals(listOf(true, false), dao.getAll().map { it.isChecked })
        dao.updateUnchecked(listOf(1, 2))
        assertEquals(listOf(false, false), dao.getAll().map { it.isChecked })
        dao.deleteAll()
        assertEquals(0, dao.getAll().size)
        // Cancelling is needed because runBlocking waits for its launched children, and the
        // collection never ends on its own.
        watch.cancel()
    }

    @Test
    fun scheduleMapperShortensDatesByTheSettingAndFillsGaps() {
        val remote = Gson().fromJson("""{"schedule":{"events":[{"startDate":"2024-05-04 09:00:00","endDate":"2024-05-06 10:30:00"}],
            "courses":[{"roomName":"Lab"}],"assignments":[{"startDate":"2024-05-07"}]},"profile":{"name":"Ann"}}""", RemoteSchedule::class.java)
        DateSettings.getInstance().save("MMM d yyyy", "sun")
        val model = ScheduleMapper().mapToDomain(remote)
        // With the month-first setting, the May 4 to May 6 event gives start "4" and end "May 6".
        // The missing color becomes "".
        assertEquals(listOf("4", "May 6", "9:00 AM - 10:30 AM", ""), model.calendarEvents[0].run { listOf(scheduleDate, endDate, duration, color) })
        assertEquals(listOf("Lab", ""), model.courses[0].run { listOf(roomName, teacherEmail) })
        // 2024-05-07 gives month "May", weekday "Tue" and day "7".
        assertEquals(listOf("May", "Tue", "7"), model.assignments[0].run { listOf(month, dayOfTheWeek, monthDay) })
        assertEquals(ProfileModel("", "Ann"), model.profileModel)
        DateSettings.getInstance().save("d MMM yyyy", "mon")
        // With the day-first setting, the two change places: start "May 4" and end "6".
        assertEquals(listOf("May 4", "6"), ScheduleMapper().mapToDomain(remote).calendarEvents[0].run { listOf(scheduleDate, endDate) })
        // Null input maps to empty lists and a blank profile.
        assertEquals(ScheduleModel(listOf(), listOf(), listOf(), ProfileModel("", "")), ScheduleMapper().mapToDomain(null))
    }

    @Test
    fun detailMapperFetchesFromTheApiAndMapsEveryPart() = runBlocking {
        val server = StubBackend().seed("details", mapOf("id" to "k1", "type" to "LINK", "author" to mapOf("firstName" to "Bo"), "attachments" to listOf(mapOf("name" to "f")),
            "summary" to mapOf("createdAt" to true, "links" to mapOf("attachments" to listOf(mapOf("url" to "u"))))), mapOf("id" to "k3")).start()
        val d = DetailMapper(AttachmentEntityKind(), "k1").map()
        // No "k2" row exists, so the stub answers 404 and the mapper gives a default DetailDomain.
        assertEquals(DetailDomain(), DetailMapper(AttachmentEntityKind(), "k2").map())
        // A row with only an id keeps every other field at its default.
        assertEquals(DetailDomain("k3"), DetailMapper(AttachmentEntityKind(), "k3").map())
        // The server is shut down before the asserts because d was already mapped.
        server.shutdown()
        // The missing body maps to "", and the "LINK" type maps to AttachmentKind.LINK.
        assertEquals(listOf("k1", "Bo", "", AttachmentKind.LINK, true, "u"), d.run { listOf(id, author.firstName, body, type, summary.createdAt, summary.links.attachments[0].url) })
        assertEquals(listOf(DetailAttachment("", "f", "", "")), d.attachments)
    }
}
