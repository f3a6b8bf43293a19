package com.braderio.m9ikandian.filemanager;

import com.braderio.m9ikandian.filemanager.bean.FileInfo;
import com.braderio.m9ikandian.filemanager.utils.FileExtensionFilter;
import com.braderio.m9ikandian.filemanager.utils.FileIconMapper;
import com.braderio.m9ikandian.filemanager.utils.FileSortHelper;
import com.braderio.m9ikandian.filemanager.utils.FileUtils;
import com.braderio.m9ikandian.filemanager.utils.MusicTextFormatter;
import com.braderio.m9ikandian.filemanager.utils.TimeUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the file manager's jobs rest on: type by extension, list order, size and time texts. */
@RunWith(RobolectricTestRunner.class)
public class FileRulesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void typeIconByExtensionIgnoringCase() {
        assertEquals(R.drawable.ic_fm_filelist_music, FileIconMapper.getIconForExtension("MP3"));
        assertEquals(R.drawable.ic_fm_filelist_video, FileIconMapper.getIconForExtension("mp4"));
        assertEquals(R.drawable.ic_fm_filelist_pic, FileIconMapper.getIconForExtension("Jpeg"));
        assertEquals(R.drawable.ic_fm_filelist_apk, FileIconMapper.getIconForExtension("apk"));
        assertEquals(R.drawable.ic_fm_filelist_no, FileIconMapper.getIconForExtension("txt"));
        assertEquals(R.drawable.ic_fm_filelist_no, FileIconMapper.getIconForExtension(""));
        assertEquals("gz", FileUtils.getExtension("/sd/a.tar.gz"));
        assertEquals("", FileUtils.getExtension("/sd.d/readme"));
    }

    @Test
    public void extensionFilterPassesFoldersAndTheGivenTypes() throws Exception {
        File dir = folder.newFolder("Music");
        FileExtensionFilter filter = new FileExtensionFilter(new String[]{"mp3"});
        assertTrue(filter.accept(folder.getRoot(), "Music"));
        assertTrue(filter.accept(dir, "a.MP3"));
        assertFalse(filter.accept(dir, "a.mp4"));
        assertFalse(filter.accept(dir, "mp3"));
        assertFalse(new FileExtensionFilter(new String[0]).accept(dir, "a.mp3"));
    }

    @Test
    public void foldersFirstThenNamesIgnoringCase() {
        List<FileInfo> files = new ArrayList<>(Arrays.asList(info("b.mp4", false), info("Zoo", true), info("A.jpg", false), info("apps", true)));
        Collections.sort(files, new FileSortHelper().getComparator());
        List<String> names = new ArrayList<>();
        for (FileInfo file : files) {
            names.add(file.fileName);
        }
        assertEquals(Arrays.asList("apps", "Zoo", "A.jpg", "b.mp4"), names);
    }

    @Test
    public void sizeAndTimeTexts() {
        assertEquals("0B", FileUtils.formatSize(0));
        assertEquals("1023B", FileUtils.formatSize(1023));
        assertEquals("1.5K", FileUtils.formatSize(1536));
        assertEquals("3.8G", FileUtils.formatSize(4096000000L));
        assertEquals("00:00", TimeUtils.formatTime(999));
        assertEquals("59:59", TimeUtils.formatTime(3599000));
        assertEquals("1:00:00", TimeUtils.formatTime(3600000));
        assertEquals("歌手-歌名", MusicTextFormatter.formatName("/sd/Music/歌手-歌名.mp3"));
    }

    private static FileInfo info(String name, boolean dir) {
        FileInfo info = new FileInfo();
        info.fileName = name;
        info.isDir = dir;
        return info;
    }
}
