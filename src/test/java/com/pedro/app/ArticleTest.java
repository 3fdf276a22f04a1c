/*
 * Tests how `ArticleActivity` chooses what to show from its intent extras, and that
 * `ArticleListActivity` lists titles and opens one. A STRING extra that is a full URL is loaded
 * into the WebView as is, while an article path is fetched from a fresh `ShopServer` stub and
 * shown as HTML. An OBJECT extra is either a `RegisterObject`, whose agreement HTML is shown, or
 * an `ArticleObject`, whose url is fetched when it is an id and loaded directly when it is an
 * http(s) address. `shown` waits for the HTML that the screen passes to `loadDataWithBaseURL` and
 * returns it.
 */
package com.pedro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pedro.constant.Constant;
import com.pedro.entity.ArticleObject;
import com.pedro.entity.RegisterObject;
import com.pedro.http.HttpPath;
import com.pedro.http.HttpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.Screens;
import stubserver.ShopServer;

/** An article, agreement or H5 page, and an article list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ArticleTest {

    private ShopServer server;

    @Before
    public void setUp() {
        server = ShopServer.start();
        HttpUtils.url = server.baseUrl();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void thePrivacyArticleShowsItsContent() {
        // An article path rather than a URL, so the content is fetched from the stub and shown as
        // HTML.
        ArticleActivity article = open(new Intent().putExtra(Constant.STRING, HttpPath.articleContent(Constant.PRIVACY_ID)));
        assertTrue(shown(article).contains("我们仅在提供服务所必需的范围内收集"));
    }

    @Test
    public void eachKindOfExtraPicksItsSource() {
        // A full http URL is loaded directly, and the shadow records it as the last loaded URL.
        WebView page = open(new Intent().putExtra(Constant.STRING, "http://127.0.0.1/help.html")).findViewById(R.id.article_web);
        assertEquals("http://127.0.0.1/help.html", shadowOf(page).getLastLoadedUrl());

        RegisterObject register = new Gson().fromJson("{registerAgreement:'<p>注册协议正文</p>'}", RegisterObject.class);
        // The agreement HTML is shown exactly as given, with no fetch.
        assertEquals("<p>注册协议正文</p>", shown(open(new Intent().putExtra(Constant.OBJECT, register))));

        ArticleObject rules = new ArticleObject();
        rules.setName("会员规则");
        // An article id in the url field, so the article is fetched from the stub and the object's
        // name appears as the title.
        rules.setUrl(Constant.VIP_RULE_ID);
        ArticleActivity vip = open(new Intent().putExtra(Constant.OBJECT, rules));
        assertTrue(shown(vip).contains("累计消费满2000元"));
        assertTrue(Screens.visibleText(vip).contains("会员规则"));

        // The same object with an https address is loaded directly instead, so it is the url's
        // form that picks the path.
        rules.setUrl("https://127.0.0.1/rules.html");
        page = open(new Intent().putExtra(Constant.OBJECT, rules)).findViewById(R.id.article_web);
        assertEquals("https://127.0.0.1/rules.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aMissingArticleSaysSo() {
        // The stub has no article 999; its error reaches the user as a custom toast whose text
        // sits in `my_toast_title`.
        open(new Intent().putExtra(Constant.STRING, HttpPath.articleContent("999")));
        Screens.waitUntil("the message", () -> ShadowToast.getLatestToast() != null);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.my_toast_title);
        assertEquals("文章不存在", toast.getText().toString());
    }

    @Test
    public void theEventListShowsTitlesByIdAndOpensOne() {
        ArticleListActivity list = Robolectric.buildActivity(ArticleListActivity.class, new Intent()
                .putExtra("title", "活动").putExtra("url", "/article/list/8")).setup().get();
        RecyclerView rows = list.findViewById(R.id.article_list_2_recycler);
        // The adapter is set only once the list has arrived, so its presence marks the load as
        // done.
        Screens.waitUntil("the articles", () -> rows.getAdapter() != null);
        Screens.settle();
        List<String> titles = new ArrayList<>(Screens.visibleTexts(rows));
        // The test checks the exact row order as well as the titles.
        assertEquals(List.of("春季新品发布会", "老会员回馈周", "会员日双倍积分"), titles);
        assertTrue(Screens.visibleText(list).contains("活动"));

        // Tapping the third row's name opens that article with its own content and title.
        rows.getChildAt(2).findViewById(R.id.holder_article_name).performClick();
        ArticleActivity article = Screens.follow(list, ArticleActivity.class);
        assertTrue(shown(article).contains("每月18日会员消费享双倍积分"));
        assertTrue(Screens.visibleText(article).contains("会员日双倍积分"));
    }

    private ArticleActivity open(Intent intent) {
        // `setup` takes the activity through create, start and resume, so its load starts at once.
        return Robolectric.buildActivity(ArticleActivity.class, intent).setup().get();
    }

    /** The HTML the page shows, once it has arrived. */
    private static String shown(ArticleActivity article) {
        WebView web = article.findViewById(R.id.article_web);
        // The page content arrives asynchronously, so the test waits until `loadDataWithBaseURL`
        // has been called.
        Screens.waitUntil("the article", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
