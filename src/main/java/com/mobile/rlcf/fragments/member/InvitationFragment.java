/*
 * Shows the member's invitation totals and three entries: the invitation results, the reward rules
 * and sharing a registration link. loadData fetches the totals once, when the view is created, and
 * writes them into sum_user and sum_fen. onClick routes on the clicked view's id. The first two
 * entries open PageActivity with a fragment name, a title and a right-slide transition; the third
 * builds share content and hands it to ShareUtil.
 */
package com.mobile.rlcf.fragments.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.mobile.components.BaseFragment;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.WithLoadingAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.models.Invitation;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;
import com.mobile.rlcf.utils.ShareUtil;

import org.apache.http.Header;

public class InvitationFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Filled only by a successful loadData; otherwise they keep the layout's own text.
     */
    private TextView sum_user, sum_fen;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_invitation_fragment, null);
        RelativeLayout invitation_result = (RelativeLayout) contentView.findViewById(R.id.invitation_result);//邀请结果
        RelativeLayout awards_rule = (RelativeLayout) contentView.findViewById(R.id.awards_rule);//奖励规则
        LinearLayout invitation_now = (LinearLayout) contentView.findViewById(R.id.invitation_now);//立即邀请
        sum_user = (TextView) contentView.findViewById(R.id.sum_user);
        sum_fen = (TextView) contentView.findViewById(R.id.sum_fen);
        invitation_result.setOnClickListener(this);
        awards_rule.setOnClickListener(this);
        invitation_now.setOnClickListener(this);
        loadData();
        return contentView;
    }

    private void loadData() {
        AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
        client.get(ServerUrls.MEMBER_INVITE_STAT, new WithLoadingAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                ApiMessage<Invitation> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<Invitation>>() {
                });
                // getData() is read without a null check, so an OK response has to carry an
                // Invitation.
                if (ApiMessage.checkStatusOk(getActivity(), message)) {
                    Invitation i = message.getData();
                    // Appending "" produces a String, so a numeric total is shown as text instead
                    // of being taken by setText(int) as a resource id.
                    sum_user.setText(i.getSum_user() + "");
                    sum_fen.setText(i.getSum_fen() + "");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // One intent is built on every click, although the share case does not use it.
        Intent intent = new Intent(getActivity(), PageActivity.class);
        switch (v.getId()) {
            case R.id.invitation_result:
                intent.putExtra("FragmentName", "InvitationResultFragment");
                intent.putExtra("FragmentTitle", "邀请结果");
                startActivity(intent);
                // The transition is set right after startActivity so that it applies to that
                // launch.
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
                break;
            case R.id.awards_rule:
                intent.putExtra("FragmentName", "AwardsRuleFragment");
                intent.putExtra("FragmentTitle", "奖励规则");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
                break;
            case R.id.invitation_now:
                // The link is SHARE_BASE followed by register?phone= and the logged-in member's
                // phone. Because SHARE_BASE is part of the format string, any % in it would be
                // read as a format directive. MRWApplication.member must be set by the time this
                // entry is tapped.
                ShareUtil.ShareContent content = new ShareUtil.ShareContent("汇金通邀请", "来汇金通，购买新手专享产品享10%超高年化收益~",
                        String.format(ServerUrls.SHARE_BASE + "register?phone=%s", MRWApplication.member.getPhone()),
                        ShareUtil.shareImagePath(getActivity()));
                ShareUtil.share(getActivity(), content);
                break;
        }
    }
}
