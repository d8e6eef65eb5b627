/*
 * Checks that CourseEntityLab and BitmapSaveAndOpen keep their data in the app's files under
 * Robolectric. refresh is called between steps so that the next get builds a new Lab, which can
 * only see what was written out.
 */
package cc.pridalio.hduin.android.Entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import cc.pridalio.hduin.android.Helper.BitmapSaveAndOpen;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older app's caches in the app's files: what a Lab saves, a new Lab reads back; a saved picture is deleted there. */
@RunWith(RobolectricTestRunner.class)
public class EntityLabTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void coursesSavedAreReadBackGroupedByDay() {
        CourseEntityLab.refresh();
        CourseEntityLab.get(context).addCourseEntity(
                new CourseEntity("高等数学", "6教201", "李老师", "1", "2", "08:05", "09:40", "1", "16", "0", "3"));
        CourseEntityLab.get(context).addCourseEntity(
                new CourseEntity("大学英语", "7教105", "王老师", "3", "4", "10:00", "11:35", "1", "16", "0", "5"));

        // A new Lab is built here, so the two courses must come back from the file and not from
        // memory.
        CourseEntityLab.refresh();
        CourseEntityLab lab = CourseEntityLab.get(context);
        assertEquals(2, lab.getCourseEntities().size());
        assertEquals("高等数学", lab.getTodayCourseEntities(3).get(0).getmName());
        assertEquals("大学英语", lab.getTodayCourseEntities(5).get(0).getmName());
        assertTrue(lab.getTodayCourseEntities(1).isEmpty());

        // deleteFile must report success, and after that a new Lab must start empty.
        assertTrue(lab.deleteFile());
        CourseEntityLab.refresh();
        assertTrue(CourseEntityLab.get(context).getCourseEntities().isEmpty());
    }

    @Test
    public void aSavedPictureIsTheOneDeleted() throws Exception {
        // A 4x4 blank bitmap is enough: only the file's presence under the name is checked, before
        // and after deletion.
        BitmapSaveAndOpen.saveBitmap("logo.png", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertNotNull(BitmapSaveAndOpen.openBitmap("logo.png"));
        BitmapSaveAndOpen.deleteFile("logo.png");
        assertNull(BitmapSaveAndOpen.openBitmap("logo.png"));
    }
}
