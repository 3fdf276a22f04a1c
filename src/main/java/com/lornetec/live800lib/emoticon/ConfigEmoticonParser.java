/*
 * Builds the emoticon table from the asset XML liv_emoticon/emoticon_config.xml and decodes
 * emoticon images from assets. EmoticonParser.create calls loadEmoticonList once during
 * initialization. Each item element becomes one EmoticonBean. Its bracketed key, lower-cased, is
 * what the base class matches in text and looks up to get the asset url that it passes back into
 * loadBitmap.
 */
package com.lornetec.live800lib.emoticon;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import com.lornetec.live800lib.session.SdkManager;

public class ConfigEmoticonParser extends EmoticonParser {

    @Override
    public Bitmap loadBitmap(String url) {
        return decodeAsset(url);
    }

    @Override
    public String getRegex() {
        // One or more ASCII letters, digits or underscores inside square brackets, so "[smile_2]"
        // matches but "[a b]" does not; a name with other characters can be loaded but is never
        // matched in text.
        return "\\[[a-zA-Z0-9_]+\\]";
    }

    @Override
    public EmoticonList loadEmoticonList() {
        EmoticonList list = new EmoticonList();
        try (InputStream inputStream = SdkManager.getInstance().getContext().getAssets().open("liv_emoticon/emoticon_config.xml")) {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
            Element rootElement = doc.getDocumentElement();
            NodeList list2 = rootElement.getElementsByTagName("item");
            for (int i = 0; i < list2.getLength(); i++) {
                Element element = (Element) list2.item(i);
                String name = element.getAttribute("name");
                String emotionBoard = element.getAttribute("emotionBoard");
                String title = element.getAttribute("title");

                // Takes the text of the first normal child; an item without one makes item(0) null
                // and throws a NullPointerException.
                String path = element.getElementsByTagName("normal").item(0).getTextContent();

                // The file name must contain a dot, since lastIndexOf returns -1 otherwise and
                // substring throws. For "smile.gif" the extension is ".gif" and the name attribute
                // must be "smile".
                String extension = path.substring(path.lastIndexOf('.'));
                if (!name.equals(path.substring(0, path.lastIndexOf('.')))) {
                    throw new RuntimeException("name not match normal value.");
                }

                String emotionKey = "[" + name + "]";
                String emotionUrl = "file:///android_asset/liv_emoticon/emoticon/" + path;

                EmoticonBean emoticonBean = new EmoticonBean();
                emoticonBean.setKey(emotionKey);
                emoticonBean.setUrl(emotionUrl);
                // Only the exact string "true" shows the emoticon in the board; a missing
                // attribute reads as "" and gives false.
                emoticonBean.setShowInBoard("true".equals(emotionBoard));
                emoticonBean.setTitle(title);
                // The type holds the extension without its dot, e.g. "gif", as isGif compares
                // against "gif".
                emoticonBean.setType(extension.substring(1));

                // Stored under the lower-cased key, so lookups from addEmoticonSpans, which also
                // lower-case, ignore case; a repeated name makes add throw
                // IllegalArgumentException.
                list.add(emotionKey.toLowerCase(), emoticonBean);
            }

        } catch (IOException | ParserConfigurationException | SAXException e) {
            // Any read or parse failure aborts loading with an unchecked exception, so
            // initialization fails instead of keeping a partial list.
            throw new RuntimeException(e);
        }

        return list;
    }

}
