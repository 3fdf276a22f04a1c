/*
 * Turns bracketed emoticon codes in chat text into inline image spans. A subclass, built through
 * create, supplies the regex, the key-to-url table and bitmap loading. initialize compiles the
 * regex, fixes the icon size and loads the table, and it must finish before any other method runs,
 * because they all read pattern, emoticonList or iconSize. addEmoticonSpans then finds matches,
 * maps each lower-cased key to a url through EmoticonList, loads and squares the bitmap and
 * attaches it over the matched characters. EmoticonList also serves the board keys and urls that a
 * picker reads.
 */
package com.lornetec.live800lib.emoticon;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800lib.util.DisplayUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class EmoticonParser {
    private Pattern pattern;
    private EmoticonList emoticonList;
    private int iconSize;

    private AssetManager assetManager = null;

    protected EmoticonParser() {
    }

    /**
     * Requires a public no-argument constructor in clazz; any reflection failure, or an exception
     * thrown by initialize, reaches the caller as a RuntimeException.
     */
    public static EmoticonParser create(Class<? extends EmoticonParser> clazz) {
        try {
            EmoticonParser parser = clazz.getConstructor().newInstance();
            parser.initialize();
            return parser;
        } catch (InstantiationException | InvocationTargetException | IllegalAccessException | NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The order matters: the regex is checked and compiled before loadEmoticonList runs, and a
     * null or empty table throws, so a parser returned by create always holds at least one key.
     */
    private void initialize() {
        String regex = getRegex();
        if (regex == null || regex.length() == 0) {
            throw new RuntimeException("regex is empty.");
        }
        // The 28 from getIconSize is passed through DisplayUtils2.dpToPx; the result is the side
        // of the square that every span bitmap is scaled to.
        iconSize = DisplayUtils2.dpToPx(getIconSize());
        pattern = Pattern.compile(regex);

        emoticonList = loadEmoticonList();
        if (emoticonList == null || emoticonList.size() <= 0) {
            throw new RuntimeException("parseEmoticon method return a empty EmoticonList.");
        }
    }

    /**
     * Subclasses may override this to change the icon side before conversion.
     */
    protected int getIconSize() {
        return 28;
    }

    public abstract Bitmap loadBitmap(String url);

    public SpannableString addEmoticonSpans(SpannableString text) {
        // Null or empty input gives a new empty SpannableString instead of the argument.
        if (text == null || text.length() <= 0) {
            return new SpannableString("");
        }

        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            // Lower-cased to match how the parsers store keys, so "[Smile]" finds the entry stored
            // as "[smile]". Codes with no entry, or whose bitmap decodes to null, stay plain text.
            String emoticonKey = matcher.group().toLowerCase();
            String path = emoticonList.getUrl(emoticonKey);
            if (TextUtils.isEmpty(path)) {
                continue;
            }

            Bitmap bitmap = loadBitmap(path);
            if (bitmap == null) {
                continue;
            }

            // 转换bitmap，确保大小合适
            if (iconSize != bitmap.getWidth() || iconSize != bitmap.getHeight()) {
                bitmap = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true);
            }
            // 转换文本为bitmap
            ImageSpan imageSpan = new ImageSpan(SdkManager.getInstance().getContext(), bitmap);
            // The span covers exactly the matched text: for "Hi [Smile]" the match starts at 3 and
            // the key has 7 characters, so the span runs from 3 to 10. Spans go onto the passed
            // object, which is also returned.
            int end = matcher.start() + emoticonKey.length();
            text.setSpan(imageSpan, matcher.start(), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    /**
     * The index follows the order in which keys were added to the table, including entries hidden
     * from the board.
     */
    public String getEmoticonKey(int index) {
        if (index < 0 || index >= emoticonList.size()) {
            throw new IllegalArgumentException("index out of bounds.");
        }
        return emoticonList.getKey(index);
    }

    public SpannableString toSpannable(String text) {
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }
        return addEmoticonSpans(new SpannableString(text));
    }

    public abstract String getRegex();

    public abstract EmoticonList loadEmoticonList();

    /**
     * The AssetManager is fetched on first use and reused; a missing file surfaces as a
     * RuntimeException, not as null.
     */
    protected InputStream openAsset(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            throw new IllegalArgumentException("fileName is empty.");
        }
        if (assetManager == null) {
            assetManager = SdkManager.getInstance().getContext().getResources().getAssets();
        }
        try {
            return assetManager.open(fileName);
        } catch (IOException e) {
            throw new RuntimeException("cannot open fileName=" + fileName, e);
        }
    }

    /**
     * Decodes the asset that a file:///android_asset/ url names, and closes its stream.
     */
    protected Bitmap decodeAsset(String url) {
        InputStream inputStream = openAsset(url.replace("file:///android_asset/", ""));
        try {
            // BitmapFactory.decodeStream returns null for data it cannot decode, and
            // addEmoticonSpans skips such codes.
            return BitmapFactory.decodeStream(inputStream);
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Holds only entries shown in the board, keyed by lower-cased key.
     */
    public Map<String, String> getEmoticonUrls() {
        return emoticonList.getBoardUrls();
    }

    public Map<String, EmoticonBean> getEmoticonBeans() {
        return emoticonList.getBeans();
    }

    public List<String> getBoardKeys() {
        return emoticonList.getBoardKeys();
    }


    /**
     * Pairs a key-to-bean map with a list holding the keys in insertion order; insert updates both
     * together, so size, getKey and the board views all see the same keys.
     */
    public static class EmoticonList {
        private Map<String, EmoticonBean> beanMap;
        private List<String> keys;

        private Map<String, String> cachedBoardUrls;
        private List<String> cachedBoardKeys;

        public EmoticonList() {
            beanMap = new HashMap<>();
            keys = new ArrayList<>(20);
        }

        public int size() {
            return keys.size();
        }

        public String getKey(int index) {
            if (index < 0 || index >= keys.size()) {
                throw new IllegalArgumentException("index out of bounds.");
            }
            return keys.get(index);
        }

        /**
         * The checks run in this order: a duplicate key, an index outside 0..size (size itself
         * appends), an empty key, then a bean with no key of its own. Each throws
         * IllegalArgumentException before anything is stored.
         */
        public void insert(int index, String emoticonKey, EmoticonBean bean) {
            if (contains(emoticonKey)) {
                throw new IllegalArgumentException("emoticonKey is exists,emoticonKey=" + emoticonKey);
            } else if (index < 0 || index > keys.size()) {
                throw new IllegalArgumentException("index out of bounds.");
            } else if (emoticonKey == null || emoticonKey.length() == 0) {
                throw new IllegalArgumentException("emoticonFlag is empty.");
            } else if (bean == null || bean.getKey() == null || bean.getKey().length() == 0) {
                throw new IllegalArgumentException("emoticonBean is illegal.");
            }
            beanMap.put(emoticonKey, bean);
            keys.add(index, emoticonKey);
        }

        public void add(String emoticonKey, EmoticonBean bean) {
            insert(keys.size(), emoticonKey, bean);
        }

        public boolean contains(String value) {
            return keys.contains(value);
        }

        /**
         * Returns null for an unknown key, which addEmoticonSpans skips.
         */
        public String getUrl(String key) {
            if (beanMap.get(key) == null) {
                return null;
            }
            return beanMap.get(key).getUrl();
        }

        /**
         * Returns the live map itself, not a copy.
         */
        public Map<String, EmoticonBean> getBeans() {
            return beanMap;
        }

        /**
         * Built on the first call and returned unchanged afterwards, so it reflects the keys
         * present at that moment. Being a HashMap, it keeps no order, unlike getBoardKeys.
         */
        public Map<String, String> getBoardUrls() {
            if (cachedBoardUrls != null) {
                return cachedBoardUrls;
            }
            Map<String, String> boardUrls = new HashMap<>();
            for (String emoticonKey : keys) {
                EmoticonBean bean = beanMap.get(emoticonKey);
                if (bean.isShowInBoard()) {
                    boardUrls.put(emoticonKey, bean.getUrl());
                }
            }
            cachedBoardUrls = boardUrls;
            return cachedBoardUrls;
        }

        /**
         * Uses the same caching as getBoardUrls but keeps the insertion order of the keys.
         */
        public List<String> getBoardKeys() {
            if (cachedBoardKeys != null) {
                return cachedBoardKeys;
            }
            List<String> boardKeys = new ArrayList<>();
            for (String emoticonKey : keys) {
                EmoticonBean bean = beanMap.get(emoticonKey);
                if (bean.isShowInBoard()) {
                    boardKeys.add(emoticonKey);
                }
            }
            cachedBoardKeys = boardKeys;
            return cachedBoardKeys;
        }

    }

}
