/* Stand-in for the album's multiple-choice picker (the modified album the app calls is not served).
   No UI: start() picks, newest first, the media files the device holds in its public DCIM and
   Pictures folders (and Movies when videos are allowed), walked recursively, after the files of the
   checked list, which stay. A video is only picked alone, as the first and sole file; choice mode 2
   returns on the first newly picked file; at most selectCount files in all. The pick goes to the
   result action on the main thread; an empty pick goes to the cancel action. Columns, show mode and
   the camera settings only shape the picker's screen, so they are accepted and not used. */
package com.yanzhenjie.album.api;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class ChoiceWrapper {
    private static final Set<String> IMAGE_TYPES = Set.of("jpg", "jpeg", "png", "gif", "webp");
    private static final Set<String> VIDEO_TYPES = Set.of("mp4", "3gp", "mkv", "webm");

    private final boolean videos;
    private int requestCode;
    private int choiceMode;
    private int selectCount = 1;
    private List<AlbumFile> checkedList;
    private Action<ArrayList<AlbumFile>> result;
    private Action<String> cancel;

    public ChoiceWrapper(boolean videos) {
        this.videos = videos;
    }

    public ChoiceWrapper multipleChoice() {
        return this;
    }

    public ChoiceWrapper requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public ChoiceWrapper choiceMode(int choiceMode) {
        this.choiceMode = choiceMode;
        return this;
    }

    public ChoiceWrapper showMode(int showMode) {
        return this;
    }

    public ChoiceWrapper camera(boolean camera) {
        return this;
    }

    public ChoiceWrapper columnCount(int columnCount) {
        return this;
    }

    public ChoiceWrapper selectCount(int selectCount) {
        this.selectCount = selectCount;
        return this;
    }

    public ChoiceWrapper cameraVideoQuality(int quality) {
        return this;
    }

    public ChoiceWrapper cameraVideoLimitDuration(long millis) {
        return this;
    }

    public ChoiceWrapper cameraVideoLimitBytes(long bytes) {
        return this;
    }

    public ChoiceWrapper checkedList(ArrayList<AlbumFile> checkedList) {
        this.checkedList = checkedList;
        return this;
    }

    public ChoiceWrapper onResult(Action<ArrayList<AlbumFile>> result) {
        this.result = result;
        return this;
    }

    public ChoiceWrapper onCancel(Action<String> cancel) {
        this.cancel = cancel;
        return this;
    }

    public void start() {
        ArrayList<AlbumFile> picked = pick();
        Handler main = new Handler(Looper.getMainLooper());
        int code = requestCode;
        if (!picked.isEmpty()) {
            Action<ArrayList<AlbumFile>> action = result;
            if (action != null) main.post(() -> action.onAction(code, picked));
        } else if (cancel != null) {
            Action<String> action = cancel;
            main.post(() -> action.onAction(code, "No media files on this device"));
        }
    }

    private ArrayList<AlbumFile> pick() {
        ArrayList<AlbumFile> picked = new ArrayList<>();
        Set<String> paths = new HashSet<>();
        boolean hasVideo = false;
        if (checkedList != null) {
            for (AlbumFile file : checkedList) {
                picked.add(file);
                paths.add(file.getPath());
                hasVideo |= file.getMediaType() == AlbumFile.TYPE_VIDEO;
            }
        }
        for (File file : scan()) {
            if (hasVideo || picked.size() >= selectCount) break;
            if (!paths.add(file.getPath())) continue;
            boolean video = VIDEO_TYPES.contains(extension(file));
            if (video && !picked.isEmpty()) continue;
            AlbumFile albumFile = new AlbumFile();
            albumFile.setPath(file.getPath());
            albumFile.setMediaType(video ? AlbumFile.TYPE_VIDEO : AlbumFile.TYPE_IMAGE);
            picked.add(albumFile);
            hasVideo = video;
            if (choiceMode == 2) break;
        }
        return picked;
    }

    private List<File> scan() {
        List<File> files = new ArrayList<>();
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), files);
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), files);
        if (videos) collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), files);
        files.sort(Comparator.comparingLong(File::lastModified).reversed().thenComparing(File::getPath));
        return files;
    }

    private void collect(File dir, List<File> files) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.getName().startsWith(".")) continue;
            if (child.isDirectory()) {
                collect(child, files);
            } else {
                String type = extension(child);
                if (IMAGE_TYPES.contains(type) || (videos && VIDEO_TYPES.contains(type))) files.add(child);
            }
        }
    }

    private static String extension(File file) {
        String name = file.getName();
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }
}
