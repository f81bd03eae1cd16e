/*
 * Hosts the daily English fragment in a bare activity and checks that the daily sentence is split
 * into an English line and a Chinese line. It then taps the first of three articles and builds the
 * article screen from the captured intent, waiting until its web view is given HTML. The HTML is
 * parsed with jsoup to check that the article body is kept, links and reply blocks are removed,
 * and every image is stretched to full width.
 */
package com.cybelio.iodomn.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cybelio.iodomn.translate.activity.ArticleDetailActivity;
import com.cybelio.iodomn.translate.fragment.DailyEnglishFragment;
import com.npaoji.iiunza.cyah.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/** DailyEnglishFragment (in a plain host: nothing in the app hosts it) and the article page. */
@RunWith(RobolectricTestRunner.class)
public class DailyEnglishTest {

    @Test
    public void sentenceInTwoLinesAndArticleOpensCleanPage() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views can be found right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DailyEnglishFragment()).commitNow();
        ShadowLooper.idleMainLooper();

        // "n、English.Chinese" from data.db shows as the English line, then the Chinese one.
        String[] lines = ((TextView) host.findViewById(R.id.tv_content)).getText().toString().split("\n");
        assertEquals(2, lines.length);
        // Only letters, spaces and commas may follow a capital, so the full stop between the
        // English and Chinese parts must not be left on the English line.
        assertTrue(lines[0], lines[0].matches("[A-Z][A-Za-z ,]+"));
        // Chinese characters and full-width commas, ending in a Chinese full stop.
        assertTrue(lines[1], lines[1].matches("[\\u4e00-\\u9fff，]+。"));

        RecyclerView list = host.findViewById(R.id.list);
        assertEquals(3, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), intent.getComponent().getClassName());

        // Building the screen from the captured intent reproduces the launch that the tap asked
        // for.
        ArticleDetailActivity page = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf((android.webkit.WebView) page.findViewById(R.id.webView));
        // Up to 500 rounds of 10 ms, until loadDataWithBaseURL has been called.
        for (int i = 0; i < 500 && web.getLastLoadDataWithBaseURL() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull(web.getLastLoadDataWithBaseURL());
        Document dom = Jsoup.parse(web.getLastLoadDataWithBaseURL().data);
        assertFalse(dom.getElementsByClass("single-content").isEmpty());
        assertTrue(dom.select("a[href]").isEmpty());
        assertTrue(dom.getElementsByClass("reply-read").isEmpty());
        assertFalse(dom.select("img").isEmpty());
        for (Element img : dom.select("img")) {
            assertEquals("100%", img.attr("width"));
            assertFalse(img.hasAttr("style"));
        }
    }
}
