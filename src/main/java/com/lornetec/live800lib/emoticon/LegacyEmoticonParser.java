/*
 * Builds the emoticon table from two asset sources and decodes images from assets. Items under the
 * first PrplName element of liv_emoticon/emoticon2019.xml become board emoticons typed png. Then
 * each entry of the liv_emotion string array adds a gif emoticon hidden from the board, unless the
 * XML already took its key.
 */
package com.lornetec.live800lib.emoticon;

import android.graphics.Bitmap;

import com.lornetec.live800lib.session.SdkManager;
import com.lornetec.live800sdk.R;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LegacyEmoticonParser extends EmoticonParser {

    @Override
    public Bitmap loadBitmap(String url) {
        return decodeAsset(url);
    }

    @Override
    public String getRegex() {
        return "\\[[a-zA-Z0-9_]+\\]";
    }

    @Override
    public EmoticonList loadEmoticonList() {
        EmoticonList list = new EmoticonList();
        try (InputStream inputStream = SdkManager.getInstance().getContext().getAssets().open("liv_emoticon/emoticon2019.xml")) {
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
            Element rootElement = doc.getDocumentElement();
            NodeList list2 = ((Element) rootElement.getElementsByTagName("PrplName").item(0)).getElementsByTagName("item");
            for (int i = 0; i < list2.getLength(); i++) {
                Element element = (Element) list2.item(i);
                String name = element.getAttribute("name");
                String title = element.getAttribute("title");
                String flag = element.getAttribute("flag");

                // The name attribute is the file name, so "smile.png" gives the key "[smile]" and
                // a url ending in emoticon/smile.png; a name without a dot throws from substring.
                String emotionKey = "[" + name.substring(0, name.lastIndexOf('.')) + "]";
                String extension = name.substring(name.lastIndexOf('.'));
                String emotionUrl = "file:///android_asset/liv_emoticon/emoticon/" + name;

                EmoticonBean emoticonBean = new EmoticonBean();
                emoticonBean.setKey(emotionKey);
                emoticonBean.setUrl(emotionUrl);
                emoticonBean.setTitle(title);
                emoticonBean.setType("png");
                emoticonBean.setShowInBoard(true);

                // Keys are stored lower-cased to match the lookups in addEmoticonSpans; a repeated
                // name makes add throw.
                list.add(emotionKey.toLowerCase(), emoticonBean);
            }

        } catch (IOException | ParserConfigurationException | SAXException e) {
            throw new RuntimeException(e);
        }

        String[] emotions = SdkManager.getInstance().getContext().getResources().getStringArray(R.array.liv_emotion);
        for (String emotion : emotions) {
            // The XML cuts at the last dot, but split cuts at the first: "a.b.gif" gives "[a]".
            String emoticonKey = "[" + emotion.split("\\.")[0] + "]";
            // Skipping keys that already exist keeps the XML entry and its png type, and avoids
            // the duplicate-key exception from add.
            if (list.contains(emoticonKey.toLowerCase())) {
                continue;
            }

            EmoticonBean noThumbnailBean = new EmoticonBean();
            noThumbnailBean.setKey(emoticonKey);
            noThumbnailBean.setUrl("file:///android_asset/liv_emoticon/emoticon/" + emotion);
            noThumbnailBean.setType("gif");
            noThumbnailBean.setShowInBoard(false);

            list.add(emoticonKey.toLowerCase(), noThumbnailBean);
        }

        return list;
    }
}
