package com.zendevia.app;

import static org.junit.Assert.*;

import android.content.Context;

import com.zendevia.app.utils.TCUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class TCUtilsTest extends AppTestCase {
    private final Context context = RuntimeEnvironment.getApplication();

    private File folder() throws Exception {
        File dir = Files.createTempDirectory("tcutils").toFile();
        new File(dir, "sub").mkdir();
        new File(dir, "sub/a.dat").createNewFile();
        return dir;
    }

    private static File file(File dir) throws Exception {
        File file = new File(dir, "b.dat");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        return file;
    }

    @Test
    public void deleteRemovesAFileOrAFolderAndRefusesAMissingPath() throws Exception {
        File dir = folder();
        File file = file(dir);
        assertTrue(TCUtils.delete(context, file.getPath()));
        assertFalse(file.exists());
        assertTrue(TCUtils.delete(context, dir.getPath()));
        assertFalse(dir.exists());
        assertFalse(TCUtils.delete(context, dir.getPath()));
        assertEquals("删除失败，文件不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createAndDeleteforeverLeaveAPlaceholderFile() throws Exception {
        File dir = folder();
        File missing = new File(dir, "new");
        assertTrue(TCUtils.create(context, missing.getPath()));
        assertEquals("Firework is the best", read(missing));
        File existing = file(dir);
        assertTrue(TCUtils.create(context, existing.getPath()));
        assertEquals(3, existing.length());

        File sub = new File(dir, "sub");
        TCUtils.deleteforever(context, sub.getPath());
        assertTrue(sub.isFile());
        assertEquals("Firework is the best", read(sub));
        TCUtils.deleteforever(context, existing.getPath());
        assertEquals("Firework is the best", read(existing));
        File absent = new File(dir, "absent");
        TCUtils.deleteforever(context, absent.getPath());
        assertEquals("Firework is the best", read(absent));
    }

    @Test
    public void checkFileIsTrueOnlyForAFile() throws Exception {
        File dir = folder();
        assertTrue(TCUtils.checkFile(context, file(dir).getPath()));
        assertFalse(TCUtils.checkFile(context, dir.getPath()));
        assertFalse(TCUtils.checkFile(context, new File(dir, "absent").getPath()));
    }
}
