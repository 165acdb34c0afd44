/*
 * Tests for the member's list pages: account records, income, points with their rules, and
 * messages. All except the rules page are opened from a member-centre row. count gives the data
 * rows without headers and footers, while shown expands month groups into their records. pullUp
 * and pullDown call the fragment's refresh listener directly and then settle.
 * pagingSurvivesFailedRequests uses stub.breakNext to make the next request on a path answer 500,
 * and checks that paging neither skips nor repeats rows and keeps the same adapter. Each test
 * changes the stub's data before opening a page, because the pages load when they open.
 */
package com.mobile.rlcf.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mobile.rlcf.AppTestCase;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.MainActivity;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.fragments.integral.IntegralMallFragment;
import com.mobile.stub.Db;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Account records (J48), income (J49), points and their rules (J50, J51) and messages (J52). */
public class RecordsTest extends AppTestCase {

    /**
     * row is the id of the member-centre row that leads to the wanted page.
     */
    private static PageActivity fromMemberCenter(int row) {
        MainActivity main = MemberCenterTest.memberCenter();
        click(main, row);
        return follow(main);
    }

    private static ListView list(PageActivity page) {
        return ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    private static int count(ListView lv) {
        // A list that has not loaded yet has no adapter and counts as empty.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Rows as the member sees them: the records of each month of a grouped list, else one a row. */
    private static int shown(ListView lv) {
        int n = 0;
        for (int i = 0; i < count(lv); i++) {
            // Month-grouped rows hold one child per record in item_content_ll; other rows lack
            // that view and count as one each. Example: groups with 4 and 1 records give 5.
            ViewGroup records = (ViewGroup) lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv)
                    .findViewById(R.id.item_content_ll);
            n += records == null ? 1 : records.getChildCount();
        }
        return n;
    }

    private static String cell(ListView lv, int row, int id) {
        View v = lv.getAdapter().getView(row + lv.getHeaderViewsCount(), null, lv);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    private static void pullUp(PageActivity page) {
        ((PullToRefreshBase.OnRefreshListener2<ListView>) page.getSupportFragmentManager()
                .findFragmentById(R.id.frameLayout)).onPullUpToRefresh(null);
        // The fragment in frameLayout is the list's refresh listener and is called as a gesture
        // would call it. settle lets the request and the list update finish.
        settle();
    }

    @SuppressWarnings("unchecked")
    private static void pullDown(PageActivity page) {
        ((PullToRefreshBase.OnRefreshListener2<ListView>) page.getSupportFragmentManager()
                .findFragmentById(R.id.frameLayout)).onPullDownToRefresh(null);
        settle();
    }

    /** Ten more copies of the first row: two pages. */
    private static <T> void tenMore(java.util.List<T> rows) {
        for (int i = 0; i < 10; i++) {
            // Adds the same object ten times, so the list outgrows a first page of ten. For
            // example, 3 seeded incomes become 13, which is 10 on page one and 3 on page two.
            rows.add(rows.get(0));
        }
    }

    /**
     * Opens the page; a pull-up whose request fails, then one that works: the second page arrives (no page
     * skipped) into the same adapter; then a pull-down whose request fails keeps the rows (the list view
     * told), and a pull-up after it brings no row twice.
     */
    private static PageActivity pagingSurvivesFailedRequests(int row, String path, int rowsOfPage1, int rowsOfBothPages) {
        PageActivity page = fromMemberCenter(row);
        ListView lv = list(page);
        // Only the first page is loaded on open.
        assertEquals(rowsOfPage1, shown(lv));
        android.widget.ListAdapter first = lv.getAdapter();
        // The next request to this path answers 500 once, so the first pull-up fails. The second
        // pull-up must then fetch page two, not page three.
        stub.breakNext(path, 500);
        pullUp(page);
        pullUp(page);
        assertEquals(rowsOfBothPages, shown(lv));
        // The same adapter instance means the second page was appended, not swapped in as a new
        // list.
        assertSame(first, lv.getAdapter());
        stub.breakNext(path, 500);
        pullDown(page);
        // A failed pull-down leaves the rows already shown in place.
        assertEquals(rowsOfBothPages, shown(lv));
        assertListTold(lv);
        pullUp(page);
        // Another pull-up after the failed refresh must not append the second page again.
        assertEquals(rowsOfBothPages, shown(lv));
        return page;
    }

    private static Db.AccountRecord record(String time, double earning, double expense, String remark) {
        Db.AccountRecord r = new Db.AccountRecord();
        r.record_time = time;
        r.earning = earning;
        r.expense = expense;
        r.remark = remark;
        return r;
    }

    @Test
    public void accountRecordsAreGroupedByMonthWithSigns() {
        Db.Member m = stub.db().member(Db.PHONE);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the + 1.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        // In January, the record dated January 2 of this year falls in the current month and joins
        // the "本月" group; otherwise it gets a group of its own.
        String earlier = month == 1 ? "本月" : "1月";
        m.records.add(record(year + "-01-02 10:00:00", 300, 0, "产品到期还款"));
        m.records.add(record((year - 1) + "-06-30 09:00:00", 0, 2000, "购买融证宝 ZQ202 现金宝"));

        PageActivity page = fromMemberCenter(R.id.accountRecords);
        ListView lv = list(page);
        // Groups: the current month, this year's January, and last year's June. That makes 3, or 2
        // in January, when the first two merge.
        assertEquals(month == 1 ? 2 : 3, count(lv));
        View thisMonth = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
        assertEquals("本月", ((TextView) thisMonth.findViewById(R.id.header_text)).getText().toString());
        ViewGroup rows = (ViewGroup) thisMonth.findViewById(R.id.item_content_ll);
        // newest first: the three purchases of the seed, then the top-up
        assertEquals("-5000.0", ((TextView) rows.getChildAt(0).findViewById(R.id.bank_name2)).getText().toString());
        assertEquals("+50000.0", ((TextView) rows.getChildAt(3).findViewById(R.id.bank_name2)).getText().toString());
        assertEquals("账户充值", ((TextView) rows.getChildAt(3).findViewById(R.id.bank_name1)).getText().toString());
        // The two oldest groups are read from the end of the list. Only the group from a past year
        // is labelled with its year.
        assertEquals(earlier, cell(lv, count(lv) - 2, R.id.header_text));
        assertEquals((year - 1) + "年6月", cell(lv, count(lv) - 1, R.id.header_text));
    }

    @Test
    public void accountRecordsPageOnAfterFailedRequests() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Db.Member m = stub.db().member(Db.PHONE);
        for (int i = 0; i < 10; i++) {
            // 6 records from last year and 4 from two years before. Together with the 4 seeded
            // records of this month this makes 14: 10 on page one and 4 on page two.
            m.records.add(record((i < 6 ? year - 1 : year - 2) + "-06-30 09:00:00", 10, 0, "收益"));
        }
        PageActivity page = pagingSurvivesFailedRequests(R.id.accountRecords, "/api/member/account/recordsPager/", 10, 14);
        // the records gone meanwhile: a pull-down empties the list
        m.records.clear();
        pullDown(page);
        assertEquals(0, count(list(page)));
        emptyButPullable(page.findViewById(R.id.frameLayout), R.id.pull_refresh_list, R.id.iv_no_data);
    }

    @Test
    public void incomeListsOneRowPerHolding() {
        PageActivity page = fromMemberCenter(R.id.income_rl);
        ListView lv = list(page);
        Db.MemberIncome first = stub.db().member(Db.PHONE).incomes.get(0);
        // The seed holds three holdings, one row each.
        assertEquals(3, count(lv));
        assertEquals(first.pname, cell(lv, 0, R.id.p_name));
        assertEquals(first.profit, cell(lv, 0, R.id.profit));
        // The first 16 characters of a "yyyy-MM-dd HH:mm:ss" time keep the date, hours and
        // minutes.
        assertEquals(first.buy_time.substring(0, 16), cell(lv, 0, R.id.buy_time));
    }

    @Test
    public void incomePagesOnAfterFailedRequests() {
        tenMore(stub.db().member(Db.PHONE).incomes);
        // 3 seeded incomes plus 10 copies make 13.
        pagingSurvivesFailedRequests(R.id.income_rl, "/api/member/profit", 10, 13);
    }

    @Test
    public void pointRecordsPageOnAfterFailedRequests() {
        tenMore(stub.db().member(Db.PHONE).points);
        // 2 seeded point records plus 10 copies make 12.
        pagingSurvivesFailedRequests(R.id.integral_rl, "/api/member/integralRecords", 10, 12);
    }

    @Test
    public void pointsShowBalanceRecordsAndBothButtons() {
        Db.Member m = stub.db().member(Db.PHONE);
        // Spending 120 points takes the balance down to 380 and adds the newest record, which is
        // listed first.
        stub.db().addPoints(m, -120, "兑换电热水壶");
        login();
        // The controller is kept so that the main activity's lifecycle can be driven after the
        // points page finishes.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        click(c.get(), R.id.radio_button4);
        click(c.get(), R.id.integral_rl);
        PageActivity page = follow(c.get());

        assertEquals("380", text(page, R.id.integral_val));
        ListView lv = list(page);
        assertEquals(3, count(lv));
        assertEquals("兑换电热水壶", cell(lv, 0, R.id.remark));
        assertEquals("-120", cell(lv, 0, R.id.int_val));
        assertEquals("+400", cell(lv, 1, R.id.int_val));

        click(page, R.id.integral_rule);
        assertEquals("IntegralRuleFragment", org.robolectric.Shadows.shadowOf(page).getNextStartedActivity().getStringExtra("FragmentName"));
        click(page, R.id.integral_mall);
        // The mall button finishes the points page instead of opening a new one; main then shows
        // the mall fragment once it is back in front.
        assertTrue(page.isFinishing());
        // Drives the main activity back to the foreground, as returning from the finished page
        // would.
        c.pause().stop().restart().start().resume();
        settle();
        assertTrue(c.get().getSupportFragmentManager().findFragmentById(R.id.frameLayout) instanceof IntegralMallFragment);
    }

    @Test
    public void pointRulesComeFromTheServer() {
        Db.IntegralRule extra = new Db.IntegralRule();
        extra.title = "评论积分";
        extra.value = "2/条";
        stub.db().pointRules.add(extra);
        PageActivity page = openPage("IntegralRuleFragment", "积分规则", null);
        ListView lv = (ListView) page.findViewById(R.id.list_view);
        // Four seeded rules plus the one added here; the added rule comes last, at index 4.
        assertEquals(5, lv.getAdapter().getCount());
        assertEquals("评论积分", ((TextView) lv.getAdapter().getView(4, null, lv).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void messagesArePagedNewestFirst() {
        Db.Member m = stub.db().member(Db.PHONE);
        // Ids 101 to 110, all created now. With the 2 seeded messages, the total is 12.
        for (int i = 1; i <= 10; i++) {
            Db.MemberMessage msg = new Db.MemberMessage();
            msg.id = 100 + i;
            msg.title = "收益到账 " + i;
            msg.content = "第 " + i + " 笔收益已到账。";
            msg.create_time = Db.now();
            m.messages.add(msg);
        }
        PageActivity page = fromMemberCenter(R.id.messages);
        ListView lv = list(page);
        assertEquals(10, count(lv));
        // The message added last is listed first.
        assertEquals("收益到账 10", cell(lv, 0, R.id.title));
        pullUp(page);
        // The second page brings the 2 seeded messages, the oldest of which is the welcome
        // message.
        assertEquals(12, count(lv));
        assertEquals("欢迎注册", cell(lv, 11, R.id.title));
        pullUp(page);
        // A third pull-up finds nothing more and adds no row.
        assertEquals(12, count(lv));
    }

    @Test
    public void messagesPageOnAfterFailedRequests() {
        tenMore(stub.db().member(Db.PHONE).messages);
        // 2 seeded messages plus 10 copies make 12.
        pagingSurvivesFailedRequests(R.id.messages, "/api/member/message/", 10, 12);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void listsOfAMemberWithoutAnyShowTheEmptyImageOverAPullableList() {
        loginAs(Db.EMPTY_PHONE, Db.EMPTY_PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.radio_button4);
        Db.Member none = stub.db().member(Db.EMPTY_PHONE), some = stub.db().member(Db.PHONE);
        // Parallel arrays: index i pairs the empty member's list, the list of the member who has
        // rows, and the member-centre row that opens the page.
        List<?>[] empty = {none.records, none.incomes, none.points, none.messages};
        List<?>[] full = {some.records, some.incomes, some.points, some.messages};
        int[] rows = {R.id.accountRecords, R.id.income_rl, R.id.integral_rl, R.id.messages};
        for (int i = 0; i < rows.length; i++) {
            click(main, rows[i]);
            PageActivity page = follow(main);
            emptyButPullable(page.findViewById(R.id.frameLayout), R.id.pull_refresh_list, R.id.iv_no_data);
            // a row that came since is loaded by a pull-down, and the image gives way to it
            ((List<Object>) empty[i]).add(full[i].get(0));
            pullDown(page);
            // The empty image is hidden once a row has arrived.
            assertEquals(View.GONE, page.findViewById(R.id.iv_no_data).getVisibility());
        }
    }
}
