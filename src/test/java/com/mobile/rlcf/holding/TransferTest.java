/*
 * Walks a member's transfer of a held product through the application, price check, transfer
 * information, risk prompt and SMS-plus-password verification. It then checks the holding, the new
 * listing and the my-transfers list in the stub. The other tests log in as the seller and cover
 * the my-transfers tabs: paging past failed requests, a failed pull-down on the second tab, and
 * revoking an offer. Data is put into stub.db() before a page opens and read back from it
 * afterwards.
 */
package com.mobile.rlcf.holding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.stub.Api;
import com.mobile.stub.Db;

import java.util.List;

import org.junit.Test;

/** Transferring a held product (J46), my transfers and revoking one (J47). */
public class TransferTest extends HoldingTestCase {

    @Test
    public void transferGoesFromTermsThroughPriceAndVerificationToTheMarket() {
        login();
        // The transferable holding is found by id first, so its trade status can be checked after
        // the flow. If none matches, h stays null and the later assert throws.
        Db.MineProduct h = null;
        for (Db.MineProduct each : stub.db().member(Db.PHONE).holdings) {
            if (each.id == Db.HOLDING_TRANSFERABLE) {
                h = each;
            }
        }
        PageActivity brand = openPage("MemberProductBrandFragment", "我的融证宝", new Intent().putExtra("FragmentData", "0002"));
        // Row 0 of the first brand tab must be that holding. Its apply-transfer button opens the
        // application page.
        tap(row(rows(pageAt(brand, 0), R.id.pull_refresh_list), 0), R.id.apply_transfer);
        PageActivity apply = follow(brand);
        assertEquals("转让申请", text(apply, R.id.title));
        assertEquals("融证宝 ZQ201", text(apply, R.id.item_name));
        assertEquals("托管费：", label(apply, R.id.up_price));
        assertEquals("账龄：", label(apply, R.id.time_value));
        // An empty price gets the not-null message, and 30000 is refused by the upper limit that
        // the toast gives as 20256.44. 20000 then passes.
        click(apply, R.id.transfer_now);
        assertEquals(apply.getString(R.string.check_msg_price_not_null), lastToast());
        type(apply, R.id.price, "30000");
        click(apply, R.id.transfer_now);
        assertEquals("转让价格须大于0且不高于20256.44元", lastToast());
        type(apply, R.id.price, "20000");
        click(apply, R.id.transfer_now);

        PageActivity info = follow(apply);
        assertEquals("转让信息", text(info, R.id.title));
        assertEquals("20000.0", text(info, R.id.price2));
        assertEquals("转让价格：", label(info, R.id.price2));
        // For a 20000 price the fee line reads 100.0.
        assertEquals("100.0", text(info, R.id.price3));
        assertEquals("手续费：", label(info, R.id.price3));
        click(info, R.id.yes);
        PageActivity prompt = follow(info);
        assertEquals("风险提示", text(prompt, R.id.title));
        assertFalse(text(prompt, R.id.tv_notice).isEmpty());
        click(prompt, R.id.yes);
        PageActivity verify = follow(prompt);
        assertEquals("安全验证", text(verify, R.id.title));
        // The code is read from the stub only after sendSms, keyed by the phone and the purpose
        // string "transfer".
        click(verify, R.id.sendSms);
        type(verify, R.id.tran_password, Db.TRADE_PASSWORD);
        type(verify, R.id.ver, stub.db().smsCode(Db.PHONE, "transfer"));
        click(verify, R.id.yes);

        PageActivity result = follow(verify);
        assertEquals("提交成功", text(result, R.id.title));
        // The stub sets the holding's trade status to 3 and adds a listing whose mpid is the
        // holding's id, at the chosen price.
        assertEquals(3, h.trade_status);
        Db.Product listing = null;
        // The last matching listing wins. If none matches, listing stays null and the assert
        // throws.
        for (Db.Product l : stub.db().listings.values()) {
            if (l.mpid == h.id) {
                listing = l;
            }
        }
        assertEquals(20000.0, listing.price, 0);
        click(result, R.id.my_transfer);
        PageActivity mine = follow(result);
        assertEquals("我的转让", text(mine, R.id.title));
        assertEquals(1, rows(pageAt(mine, 0), R.id.pull_refresh_transfer_list).getCount());
        click(result, R.id.more_products);
        // More products leaves MRWApplication.MAIN_SHOW_INDEX at 2.
        assertEquals(2, MRWApplication.MAIN_SHOW_INDEX);
    }

    @Test
    public void myTransfersKeepTheirListOnPullUpAndTellItOfAPullDown() {
        // Eleven copies join the seller's first holding. Only the last copy gets trade_status 9
        // and transfer_status 1, so the first tab pages through 11 entries and the second lists
        // that one alone.
        List<Db.MineProduct> held = stub.db().member(Db.SELLER_PHONE).holdings;
        for (int i = 0; i < 11; i++) {
            Db.MineProduct more = Api.GSON.fromJson(Api.GSON.toJson(held.get(0)), Db.MineProduct.class);
            more.id = 7000 + i;
            if (i == 10) {
                more.trade_status = 9;
                more.transfer_status = 1;
            }
            held.add(more);
        }
        loginAs(Db.SELLER_PHONE, "123456");
        PageActivity mine = openPage("MineTransferFragment", "我的转让", new Intent().putExtra("currentIndex", 0));
        pagesThroughFailures(pageAt(mine, 0), R.id.pull_refresh_transfer_list, "/api/member/transfer/transferlist", 11);
        ((ViewPager) mine.findViewById(R.id.view_pager_view_pager)).setCurrentItem(1);
        settle();
        assertEquals(1, rows(pageAt(mine, 1), R.id.pull_refresh_transfering_list).getCount());
        // A failed pull-down on the second tab is driven against the same transfer-list endpoint.
        pullDownFails(pageAt(mine, 1), R.id.pull_refresh_transfering_list, "/api/member/transfer/transferlist");
        // Both tab pages must still be found after the pager's view is rebuilt.
        assertEquals(2, tabsAfterViewRebuilt(mine));
    }

    @Test
    public void myTransfersListOffersAndRevokingTakesOneOffTheMarket() {
        loginAs(Db.SELLER_PHONE, "123456");
        PageActivity mine = openPage("MineTransferFragment", "我的转让",
                new Intent().putExtra("currentIndex", 0).putExtra("from", "accountant"));
        // Revoking the first offer asks for confirmation. Once confirmed, the stub deletes the
        // listing and sets the seller's holding transfer_status to 4.
        tap(row(rows(pageAt(mine, 0), R.id.pull_refresh_transfer_list), 0), R.id.back_transfer);
        confirmDialog();
        assertFalse(stub.db().listings.containsKey(Db.LISTING_ID));
        assertEquals(4, stub.db().member(Db.SELLER_PHONE).holdings.get(0).transfer_status);
        // The emptied tab falls back to its no-data view, which can still be pulled.
        emptyButPullable(pageAt(mine, 0).getView(), R.id.pull_refresh_transfer_list, R.id.iv_no_transfer_data);
        // the transferred tab loads when shown: nothing sold yet
        ((ViewPager) mine.findViewById(R.id.view_pager_view_pager)).setCurrentItem(1);
        settle();
        emptyButPullable(pageAt(mine, 1).getView(), R.id.pull_refresh_transfering_list, R.id.iv_no_transfering_data);
    }
}
