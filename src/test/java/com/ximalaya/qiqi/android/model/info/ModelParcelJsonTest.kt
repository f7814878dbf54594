/*
 * Checks the lesson, live and reading model classes: Gson parsing, Parcelable round trips, and the
 * derived status, live-entry and colour helpers. roundTrip writes a model into a fresh Parcel,
 * rewinds it and reads it back through the class's CREATOR, and the tests compare the result with
 * equals. The status and window checks pin derived values for chosen inputs, so a change to their
 * ordering rules shows up here.
 */
package com.ximalaya.qiqi.android.model.info

import android.app.Application
import android.os.Parcel
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ModelParcelJsonTest {

    /**
     * Generic helper; the write and read lambdas must use the same field order for the read to
     * line up.
     */
    private fun <T> roundTrip(write: (Parcel) -> Unit, read: (Parcel) -> T): T {
        val parcel = Parcel.obtain()
        try {
            write(parcel)
            // Rewinds to the start; without it the reader would begin at the end of the written
            // data.
            parcel.setDataPosition(0)
            return read(parcel)
        } finally {
            // Recycles in finally, so the obtained parcel is released even when read throws.
            parcel.recycle()
        }
    }

    @Test
    fun lessonGroupParsesFromJsonAndSurvivesParcel() {
        // unLocked null and star given as a string test Gson's handling of nulls and string
        // values. The second lesson and the book leave most fields out entirely.
        val json = """{"groupId":"g1","unitName":"Unit 1",
            "lessons":[{"lessonId":"l1","purchased":true,"unLocked":null,"finished":false,"star":"2"},
                       {"lessonId":"l2","purchased":false,"tryListening":true}],
            "books":[{"bookId":"b1","purchased":false}],
            "readPrepare":{"title":"t","bckV3RoadmapExperienceTaskEntranceDtos":[{"taskType":2,"taskName":"n"}]}}"""
        val group = Gson().fromJson(json, GameLessonGroup::class.java)
        val back = roundTrip({ group.writeToParcel(it, 0) }, { GameLessonGroup.CREATOR.createFromParcel(it) })

        // Relies on the model classes' equals, so the parcel must carry every field that equals
        // compares.
        assertEquals(group, back)
        // A null Boolean survives the parcel as null, not as false.
        assertNull(back.lessons!![0].unLocked)
        // taskType, given as 2 in the nested readPrepare list, must come back as 2 after
        // parcelling.
        assertEquals(2, back.readPrepare!!.bckV3RoadmapExperienceTaskEntranceDtos!![0].taskType)
    }

    @Test
    fun episodeStatusFollowsPurchaseUnlockFinishOrder() {
        // Trace: unpurchased gives 1 even though finished is true, so purchase is checked first.
        // Purchased with unLocked false gives 2. A null unLocked is not treated as locked, and
        // with finished false it gives 3. All true gives 4.
        assertEquals(1, GameLessonBean(purchased = false, finished = true).episodeStatus)
        assertEquals(2, GameLessonBean(purchased = true, unLocked = false).episodeStatus)
        assertEquals(3, GameLessonBean(purchased = true, unLocked = null, finished = false).episodeStatus)
        assertEquals(4, GameLessonBean(purchased = true, unLocked = true, finished = true).episodeStatus)
        // The book form only stops on an explicit false.
        assertEquals(4, GameExpandBook(purchased = null, unLocked = null, finished = null).episodeStatusHBG)
    }

    @Test
    fun lessonListKeepsClientFieldsThroughParcel() {
        // courseIndex and pageNum are set after construction, outside the constructor, yet must
        // still survive the parcel.
        val lesson = LessonBean(lessonId = "l", campRef = 7, star = null).apply { courseIndex = 3; pageNum = 2 }
        val data = LessonResponseData(1, 10, 1, 1, listOf(lesson), null, listOf("A"), levelNameList = null, levelColourMap = null)
        val back = roundTrip({ data.writeToParcel(it, 0) }, { LessonResponseData.CREATOR.createFromParcel(it) })

        assertEquals(lesson, back.lessonList!![0])
        assertEquals(3, back.lessonList!![0].courseIndex)
        assertNull(back.startCardDtos)
    }

    @Test
    fun liveLessonEntryWindow() {
        // Seconds since the epoch, the unit the liveStartTime values below use.
        val now = System.currentTimeMillis() / 1000
        // With aheadOfTime 15, the start 5 minutes away may be entered. The one 60 minutes away
        // may not, and needs a count-down instead.
        val soon = LiveLessonEntranceBean(liveStatus = 1, liveStartTime = now + 5 * 60, aheadOfTime = 15)
        val later = LiveLessonEntranceBean(liveStatus = 1, liveStartTime = now + 60 * 60, aheadOfTime = 15)
        assertTrue(soon.canEnterLive())
        assertFalse(later.canEnterLive())
        assertTrue(later.needCountDown())
        // liveStatus 2 can be entered with no start time given.
        assertTrue(LiveLessonEntranceBean(liveStatus = 2).canEnterLive())
        // liveStatus 3 needs no count-down even one minute before the given start.
        assertFalse(LiveLessonEntranceBean(liveStatus = 3, liveStartTime = now + 60).needCountDown())
    }

    @Test
    fun colourChecks() {
        // A # followed by six or eight hex digits is valid; a missing # or only five digits fails.
        assertTrue("#FFF2E1".isValidColor())
        assertTrue("#80FFF2E1".isValidColor())
        assertFalse("FFF2E1".isValidColor())
        assertFalse("#FFF2E".isValidColor())
        // A contentTypeColor that is not a hex colour yields no drawable.
        assertNull(ReadingLessonBean(contentTypeColor = "red").colorToDrawable())
        // colorParse reads comma-separated decimal r,g,b parts. A part that is not a number makes
        // it return the default passed in, here 5.
        assertEquals(android.graphics.Color.rgb(255, 128, 0), "255,128,0".colorParse(0))
        assertEquals(5, "255, x,0".colorParse(5))
    }
}
