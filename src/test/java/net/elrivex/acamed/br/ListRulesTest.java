/*
 * Tests the rules under the list models: how ClinicalCasesModel pages and restarts, the query
 * string that getURL builds from sort, association, keyword, group and page, and what the like and
 * bookmark models report. Callbacks are dynamic proxies from record, so each callback method that
 * is called appends its name to mCalls. The tests wait on that list's size, then compare its whole
 * text to fix both the order and the count.
 */
package net.elrivex.acamed.br;

import com.google.gson.Gson;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.elrivex.acamed.br.commons.Model;
import net.elrivex.acamed.br.models.BookmarkArticlesModel;
import net.elrivex.acamed.br.models.ClinicalCasesModel;
import net.elrivex.acamed.br.models.HomeModel;
import net.elrivex.acamed.br.models.LikeArticlesModel;
import net.elrivex.acamed.br.models.dto.ActionArticle;
import net.elrivex.acamed.br.models.dto.BaseItem;
import net.elrivex.acamed.br.models.dto.ClinicalCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules under the lists: paging, the query that getURL builds, the like and bookmark outcomes. */
public class ListRulesTest extends AppTestBase {

    /** What the models told their callbacks, by method name (and the flag and count answered). */
    private final List<String> mCalls = new ArrayList<>();

    /**
     * The proxy implements the given callbacks interface for any method, returning null without
     * doing any work.
     */
    @SuppressWarnings("unchecked")
    private <T> T record(Class<T> callbacks) {
        return (T) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {callbacks}, (proxy, method, args) -> {
            // Only an ActionArticle first argument adds detail: isLiked, qtyLikes and
            // isBookmarked, as in "addLikeSuccessful 1/3/0". Calls with no arguments leave args
            // null, which the null check covers.
            ActionArticle a = args != null && args[0] instanceof ActionArticle ? (ActionArticle) args[0] : null;
            mCalls.add(method.getName() + (a == null ? "" : " " + a.statics.isLiked + "/" + a.statics.qtyLikes + "/" + a.statics.isBookmarked));
            return null;
        });
    }

    @Test
    public void aFullPageAsksForTheNextAShortPageEndsPagingAndAFreshSearchStartsOverEvenWhileAPageLoads() {
        String token = login().getTokenUser();
        ClinicalCasesModel model = new ClinicalCasesModel(mApp, record(ClinicalCasesModel.Callbacks.class));
        model.searchAll(token);
        // One callback means the first page has arrived.
        waitFor(() -> mCalls.size() == 1);
        assertEquals(25, model.getClinicalCases().size());
        // mPage already names the next page to ask for, and a full page of 25 keeps isMoreLoad
        // true.
        assertEquals(2, model.mPage);
        assertTrue(model.isMoreLoad);

        model.searchMore(token);
        // The second call comes while the first is loading and is dropped, so only one callback
        // follows.
        model.searchMore(token);
        waitFor(() -> mCalls.size() == 2);
        // 25 + 3 = 28. A page shorter than 25 ends paging.
        assertEquals(28, model.getClinicalCases().size());
        assertFalse(model.isMoreLoad);
        model.searchMore(token);
        // With paging ended, searchMore starts no load.
        assertFalse(model.isLoading);

        model.searchAll(token);
        waitFor(() -> mCalls.size() == 3);
        assertEquals("[searchAllExecuted, searchMoreExecuted, searchAllExecuted]", mCalls.toString());
        assertEquals(25, model.getClinicalCases().size());

        model.searchMore(token);
        model.searchAll(token);   // a refresh while the next page loads: that page's answer is dropped
        waitFor(() -> mCalls.size() == 4);
        // Time for the dropped page's answer to arrive, had it not been dropped.
        pass(500);
        assertEquals("searchAllExecuted", mCalls.get(3));
        assertEquals(4, mCalls.size());
        assertEquals(25, model.getClinicalCases().size());
        assertEquals(2, model.mPage);
        assertTrue(model.isMoreLoad);

        // The refused token makes the search fail. The loading flag is cleared and the earlier 25
        // cases stay.
        model.searchAll("refused");
        waitFor(() -> mCalls.size() == 5);
        assertFalse(model.isLoading);
        assertEquals("searchFail", mCalls.get(4));
        assertEquals(25, model.getClinicalCases().size());
    }

    @Test
    public void getUrlSendsEachSortAndFilterChoice() {
        // Null callbacks are enough here because getURL only builds a string.
        Model model = new ClinicalCasesModel(mApp, null);
        String host = System.getProperty("acamed.host");
        assertEquals(host + "/api/clinical-cases/?sort=dt_last_update&association=all&order=DESC&page=1&limit=25",
                model.getURL("clinical-cases"));
        // Indexed by SORT ordinal, with five values. Ordinals 0 and 2 both map to dt_last_update.
        String[] sorts = {"dt_last_update", "title", "dt_last_update", "dt_incl", "qty_access_unique"};
        for (Model.SORT sort : Model.SORT.values()) {
            model.setSort(sort.ordinal());
            assertTrue(model.getURL("x").contains("?sort=" + sorts[sort.ordinal()] + "&"));
        }
        // Offset by one for a starting at -1: -1 gives an empty value, 0 and 1 give all, 2 gives
        // not_associated and 3 gives associated.
        String[] associations = {"&association=&", "&association=all&", "&association=all&", "&association=not_associated&", "&association=associated&"};
        for (int a = -1; a <= 3; a++) {
            model.setAssociation(a);
            assertTrue(model.getURL("x").contains(associations[a + 1]));
        }
        model.setKeyword("Doença de Kawasaki");
        model.setGroupId("1,3");
        model.setPage(2);
        // The keyword is percent-encoded as UTF-8 with %20 for spaces, and the comma in the group
        // ids becomes %2C. search follows sort, and id_group follows association.
        assertEquals(host + "/api/x/?sort=qty_access_unique&search=Doen%C3%A7a%20de%20Kawasaki&association=associated&id_group=1%2C3&order=DESC&page=2&limit=25",
                model.getURL("x"));
        model.setKeyword("");
        model.setGroupId("");
        // An empty keyword or group id leaves its parameter out entirely.
        assertEquals(host + "/api/x/?sort=qty_access_unique&association=associated&order=DESC&page=2&limit=25", model.getURL("x"));

        // The home URL has no sort and starts its query with "?&", followed by the encoded list of
        // article types.
        assertEquals(host + "/api/home/?&type_article=Casos%20Cl%C3%ADnicos%2CEstudos%20M%C3%A9dicos%2CAvisos%20e%20An%C3%BAncios%2CEvento%2CF%C3%B3rum&page=1&limit=25",
                new HomeModel(mApp, null).getURL("home"));
    }

    @Test
    public void likeAndBookmarkAnswerTheServersStateAndARefusalTellsTheFailure() {
        String token = login().getTokenUser();
        ClinicalCasesModel cases = new ClinicalCasesModel(mApp, record(ClinicalCasesModel.Callbacks.class));
        cases.searchAll(token);
        waitFor(() -> mCalls.size() == 1);
        ClinicalCase item = null;
        for (ClinicalCase c : cases.getClinicalCases()) {
            // The loop keeps the last case whose id is 122.
            if (c.id.equals("122")) {
                item = c;   // liked by all three users, bookmarked by none
            }
        }
        Map<String, String> params = new HashMap<>();
        params.put("id", item.id);
        params.put("token", item.token);

        LikeArticlesModel likes = new LikeArticlesModel(mApp, record(LikeArticlesModel.Callbacks.class));
        likes.removeLike(token, params);
        likes.addLike(token, params);   // dropped: one request at a time
        // The remove answers 0/2/0: no longer liked, and the count drops from 3 to 2.
        waitFor(() -> mCalls.size() == 2);
        likes.addLike(token, params);
        waitFor(() -> mCalls.size() == 3);
        BookmarkArticlesModel bookmarks = new BookmarkArticlesModel(mApp, record(BookmarkArticlesModel.Callbacks.class));
        // Each answer carries the server's counts and flags, traced through to 1/3/1 after the
        // bookmark and 1/3/0 after its removal.
        bookmarks.addBookmark(token, params);
        waitFor(() -> mCalls.size() == 4);
        bookmarks.removeBookmark(token, params);
        waitFor(() -> mCalls.size() == 5);
        // A refused token gives the matching Fail callback, which carries no article detail.
        likes.addLike("refused", params);
        waitFor(() -> mCalls.size() == 6);
        likes.removeLike("refused", params);
        waitFor(() -> mCalls.size() == 7);
        bookmarks.addBookmark("refused", params);
        waitFor(() -> mCalls.size() == 8);
        bookmarks.removeBookmark("refused", params);
        waitFor(() -> mCalls.size() == 9);
        assertEquals("[searchAllExecuted, removeLikeSuccessful 0/2/0, addLikeSuccessful 1/3/0, "
                + "addBookmarkSuccessful 1/3/1, removeBookmarkSuccessful 1/3/0, "
                + "addLikeFail, removeLikeFail, addBookmarkFail, removeBookmarkFail]", mCalls.toString());

        // With an empty actions object, both flags read false.
        BaseItem noFlags = new Gson().fromJson("{\"actions\": {}}", BaseItem.class);
        assertFalse(noFlags.isLike());
        assertFalse(noFlags.isBookmark());
    }
}
