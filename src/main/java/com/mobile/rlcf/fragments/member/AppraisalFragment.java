/*
 * Runs a risk-tolerance questionnaire that shows one question per page. onStart fetches the
 * question list, and initView builds a strip of progress dots in iv_box and one hidden page per
 * question in risk_items; showCurrent then reveals the page at index current. The next button
 * saves the checked option through setSelect into selectOptIds, where -1 marks an unanswered
 * question, and then moves current forward, while the previous button moves back without saving
 * anything. Submit saves the page it sits on, refuses while any slot is still -1, posts the joined
 * option ids and opens the result page. The lists imageViews and risk_item_views share their
 * indexes with selectOptIds, so all three are rebuilt together.
 */
package com.mobile.rlcf.fragments.member;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.AutoDialogAsyncHttpResponseHandler;
import com.mobile.components.commons.WithLoadingAsyncHttpResponseHandler;
import com.mobile.components.utils.AndroidIdUtils;
import com.mobile.components.utils.StrUtils;
import com.mobile.components.utils.ToastUtils;
import com.mobile.components.utils.UnitUtils;
import com.mobile.rlcf.MRWApplication;
import com.mobile.rlcf.R;
import com.mobile.rlcf.ServerUrls;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.models.Risk;
import com.mobile.rlcf.models.RiskOptions;
import com.mobile.rlcf.support.NetworkTipFragment;
import com.mobile.rlcf.utils.AsyncHttpClientUtil;
import com.mobile.rlcf.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AppraisalFragment extends NetworkTipFragment {

    /**
     * OPTION_PREFIX holds one underscore itself, which is why setSelect reads the option id at
     * split index 2. Changing either prefix shifts those indexes.
     */
    private String QUESTION_PREFIX = "QUESTION_";
    private String OPTION_PREFIX = "OPTION_";
    /**
     * The plain dot marks every question except the current one, and the "pre" dot marks the
     * current one; showCurrent swaps between the two.
     */
    private Drawable pgxx_icon_jindu_3x;
    private Drawable pgxx_icon_jindu_pre_3x;
    /**
     * These colours are resolved once in onCreateView and reused by every view built afterwards in
     * code.
     */
    private int risk_line, risk_text, white;

    private ScrollView list_root;
    private ImageView iv_no_data;

    private LinearLayout iv_box, risk_items;

    /**
     * There is one slot per question, indexed by the question's position, and each slot holds -1
     * until setSelect stores an option id.
     */
    private long[] selectOptIds;
    private List<ImageView> imageViews;
    private List<View> risk_item_views;
    /**
     * This index points into imageViews, risk_item_views and selectOptIds; total is the question
     * count, so next stops at total - 1.
     */
    private int current;
    private int total;
    /**
     * These remember the page and dot that showCurrent last highlighted, so the next call can hide
     * that page and reset that dot.
     */
    private View currentItem;
    private ImageView currentImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pgxx_icon_jindu_3x = getResources().getDrawable(R.drawable.pgxx_icon_jindu_3x);
        pgxx_icon_jindu_pre_3x = getResources().getDrawable(R.drawable.pgxx_icon_jindu_pre_3x);

        risk_line = getResources().getColor(R.color.risk_line);
        risk_text = getResources().getColor(R.color.risk_text);
        white = getResources().getColor(R.color.white);

        // The layout is inflated with a null parent, so the XML root's layout_ attributes are not
        // resolved against the container.
        View contentView = inflater.inflate(R.layout.layout_appraisal_fragment, null);
        list_root = (ScrollView) contentView.findViewById(R.id.list_root);
        iv_no_data = (ImageView) contentView.findViewById(R.id.iv_no_data);
        iv_box = (LinearLayout) contentView.findViewById(R.id.iv_box);
        risk_items = (LinearLayout) contentView.findViewById(R.id.risk_items);
        // Both containers are filled entirely in code, so any children the layout declares are
        // cleared first.
        iv_box.removeAllViews();
        risk_items.removeAllViews();
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because loading happens in onStart, the questions are fetched and rebuilt each time the
        // fragment starts again, and any answers already picked are lost.
        loadData();
    }

    private void loadData() {
        // The client carries the app's auth code and the device id; with URL encoding off, the
        // formatted URL is sent exactly as it was built.
        AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
        client.setURLEncodingEnabled(false);
        // The questionnaire type "risk_tolerance" is placed into the MEMBER_RISK_GET format
        // string.
        String RISK_URL = String.format(ServerUrls.MEMBER_RISK_GET, "risk_tolerance");
        client.get(RISK_URL, new WithLoadingAsyncHttpResponseHandler(getActivity()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                Log.d("content", "风险评估数据：" + content);
                ApiMessage<List<Risk>> message = GsonUtil.fromJson(content, new TypeToken<ApiMessage<List<Risk>>>() {
                });
                // A response that checkStatusOk rejects falls through to initView(null), which
                // shows the no-data image instead of the questions.
                if (ApiMessage.checkStatusOk(getActivity(), message)) {
                    List<Risk> risks = message.getData();
                    initView(risks);
                } else {
                    initView(null);
                }
            }
        });

    }

    /**
     * A null or empty list hides the question area and shows iv_no_data; otherwise the pages, dots
     * and answer slots are built from scratch.
     */
    private void initView(final List<Risk> risks) {
        Log.d("risks", "" + risks);
        if (null != risks && !risks.isEmpty()) {
            list_root.setVisibility(View.VISIBLE);
            iv_no_data.setVisibility(View.GONE);
            // A reload (every onStart) builds the pages again, so the last load's views go first.
            iv_box.removeAllViews();
            risk_items.removeAllViews();
            // The spacing values are converted from dp to pixels once here and passed into both
            // builders.
            final int dp5 = UnitUtils.dip2px(getActivity(), 5);
            final int dp25 = UnitUtils.dip2px(getActivity(), 25);
            final int dp10 = UnitUtils.dip2px(getActivity(), 10);
            final int dp15 = UnitUtils.dip2px(getActivity(), 15);
            final int dp20 = UnitUtils.dip2px(getActivity(), 20);

            int risksSize = risks.size();
            imageViews = new ArrayList<ImageView>(risksSize);
            risk_item_views = new ArrayList<View>(risksSize);

            // Each rebuild restarts the questionnaire at the first question.
            current = 0;
            total = risksSize;

            selectOptIds = new long[risksSize];
            for (int i = 0; i < risksSize; i++) {
                Risk risk = risks.get(i);
                // Both builders append to their own list, so calling them once per i keeps index i
                // in imageViews, risk_item_views and selectOptIds pointing at the same question.
                createImageViews(dp25, risksSize, i);
                createItem(dp5, dp10, dp15, dp20, risksSize, i, risk);
                selectOptIds[i] = -1;
                // current stays 0 throughout the loop, so each call highlights question 0 again;
                // once the loop ends, the first page is visible and every other page stays GONE as
                // created.
                showCurrent();
            }
        } else {
            list_root.setVisibility(View.GONE);
            iv_no_data.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the previous dot to the plain icon and hides the previous page, then highlights the
     * dot and shows the page at index current. current must lie between 0 and total - 1, or the
     * list lookups throw.
     */
    private void showCurrent() {
        if (null != currentImage) {
            currentImage.setImageDrawable(pgxx_icon_jindu_3x);
        }
        if (null != currentItem) {
            currentItem.setVisibility(View.GONE);
        }
        currentImage = imageViews.get(current);
        currentItem = risk_item_views.get(current);
        if (null != currentImage) {
            currentImage.setImageDrawable(pgxx_icon_jindu_pre_3x);
        }
        if (null != currentItem) {
            currentItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the page for question i: a numbered title, a RadioGroup of its options and a row of
     * buttons chosen by the page's position. Every page starts GONE until showCurrent reveals it.
     */
    private void createItem(int dp5, int dp10, int dp15, int dp20, int risksSize, final int i, Risk risk) {
        LinearLayout risk_item = new LinearLayout(getActivity());
        risk_item.setVisibility(View.GONE);
        LinearLayout.LayoutParams risk_item_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        risk_item.setLayoutParams(risk_item_lp);
        risk_item.setOrientation(LinearLayout.VERTICAL);

        LinearLayout title_ll = new LinearLayout(getActivity());
        LinearLayout.LayoutParams title_ll_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        title_ll_lp.topMargin = dp20;
        title_ll.setLayoutParams(title_ll_lp);
        TextView title_tv = new TextView(getActivity());
        LinearLayout.LayoutParams title_tv_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        title_tv.setLayoutParams(title_tv_lp);
        title_tv.setTextColor(risk_text);
        title_tv.setSingleLine(false);
        title_tv.setTextSize(17);
        // Questions are numbered from 1, so i = 0 gives "1. " followed by the title.
        title_tv.setText((i + 1) + ". " + risk.getTitle());
        title_ll.addView(title_tv);
        risk_item.addView(title_ll);

        RadioGroup radioGroup = new RadioGroup(getActivity());
        LinearLayout.LayoutParams radioGroup_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        radioGroup_lp.topMargin = dp5;
        radioGroup.setLayoutParams(radioGroup_lp);

        radioGroup.setOrientation(LinearLayout.VERTICAL);
        // setSelect finds this group by rebuilding the tag QUESTION_<riskId> from the risk id
        // carried in a button's tag.
        radioGroup.setTag(QUESTION_PREFIX + risk.getId());
        List<RiskOptions> optionses = risk.getOptionses();
        int optsL = optionses.size();
        // Each option is preceded by an empty spacer layout dp15 tall, so the group ends up with
        // two children for every option.
        for (int j = 0; j < optsL; j++) {
            RiskOptions o = optionses.get(j);
            LinearLayout ll = new LinearLayout(getActivity());
            LinearLayout.LayoutParams ll_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp15, 1);
            ll.setLayoutParams(ll_lp);

            RadioButton radioButton = new RadioButton(getActivity());
            LinearLayout.LayoutParams radioButton_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            radioButton_lp.topMargin = dp15;
            radioButton_lp.setMargins(0, dp15, 0, dp15);
            radioButton.setLayoutParams(radioButton_lp);
            radioButton.setPadding(0, dp15, 0, dp15);
            radioButton.setTextSize(15);
            radioButton.setTextColor(risk_text);
            radioButton.setBackgroundResource(0);
            radioButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_rb));
            radioButton.setText(StrUtils.replaceLineFeed(o.getContent()));
            radioButton.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setButtonDrawable(getResources().getDrawable(R.drawable.bg_rb));
            radioButton.setSingleLine(false);
            // No explicit id is set here; the RadioGroup assigns a generated id to each
            // RadioButton child that has none, and getCheckedRadioButtonId later returns that id.
            radioButton.setTag(OPTION_PREFIX + risk.getId() + "_" + o.getId());

            radioGroup.addView(ll);
            radioGroup.addView(radioButton);
        }
        risk_item.addView(radioGroup);
        // The button row depends on position: a lone question gets only Submit, the first question
        // gets Next, the last gets Previous and Submit, and all others get Previous and Next. The
        // single-question case is tested first because i == 0 would also match the first-question
        // branch.
        if (risksSize == 1) {
            LinearLayout submit = new LinearLayout(getActivity());
            LinearLayout.LayoutParams next_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            next_lp.setMargins(0, dp20, 0, dp20);
            submit.setLayoutParams(next_lp);
            submit.setGravity(Gravity.CENTER);
            submit.setBackgroundDrawable(getResources().getDrawable(R.drawable.rd_orange_round_bg));
            TextView submit_tv = new TextView(getActivity());
            LinearLayout.LayoutParams submit_tv_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            submit_tv.setLayoutParams(submit_tv_lp);
            submit_tv.setPadding(0, dp15, 0, dp15);
            submit_tv.setGravity(Gravity.CENTER);
            submit_tv.setTextColor(white);
            submit_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.rd_orange_round_bg));
            submit_tv.setTextSize(15);
            submit_tv.setText("提交");
            submit.addView(submit_tv);
            risk_item.addView(submit);

            // Every button's tag has the form "index_riskId"; for example, "2_45" is the third
            // question with risk id 45, and setSelect parses it in that form.
            submit.setTag(i + "_" + risk.getId());
            submit.setOnClickListener(submitListener);
        } else if (i == 0) {
            LinearLayout next = new LinearLayout(getActivity());
            LinearLayout.LayoutParams next_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            next_lp.setMargins(0, dp20, 0, dp20);
            next.setLayoutParams(next_lp);
            next.setGravity(Gravity.CENTER);
            next.setBackgroundDrawable(getResources().getDrawable(R.drawable.rd_orange_round_bg));
            TextView next_tv = new TextView(getActivity());
            LinearLayout.LayoutParams next_tv_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            next_tv.setLayoutParams(next_tv_lp);
            next_tv.setPadding(0, dp15, 0, dp15);
            next_tv.setGravity(Gravity.CENTER);
            next_tv.setTextColor(white);
            next_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.rd_orange_round_bg));
            next_tv.setTextSize(15);
            next_tv.setText("下一题");
            next.addView(next_tv);
            risk_item.addView(next);

            next.setTag(i + "_" + risk.getId());
            next.setOnClickListener(nextListener);
        } else if (i == risksSize - 1) {
            LinearLayout btn_ll = new LinearLayout(getActivity());
            LinearLayout.LayoutParams btn_ll_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            btn_ll_lp.setMargins(0, dp20, 0, dp20);
            btn_ll.setLayoutParams(btn_ll_lp);
            btn_ll.setGravity(Gravity.CENTER);
            btn_ll.setOrientation(LinearLayout.HORIZONTAL);

            TextView prev_tv = new TextView(getActivity());
            // Both buttons take weight 1 with matching inner margins, so Previous and Submit split
            // the row's width evenly.
            LinearLayout.LayoutParams prev_tv_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            prev_tv_lp.rightMargin = dp10;
            prev_tv.setLayoutParams(prev_tv_lp);
            prev_tv.setPadding(0, dp15, 0, dp15);
            prev_tv.setGravity(Gravity.CENTER);
            prev_tv.setTextColor(white);
            prev_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.rd_blue_round_bg));
            prev_tv.setTextSize(15);
            prev_tv.setText("上一题");

            TextView submit_tv = new TextView(getActivity());
            LinearLayout.LayoutParams submit_tv_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            submit_tv_lp.leftMargin = dp10;
            submit_tv.setLayoutParams(submit_tv_lp);
            submit_tv.setPadding(0, dp15, 0, dp15);
            submit_tv.setGravity(Gravity.CENTER);
            submit_tv.setTextColor(white);
            submit_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.rd_orange_round_bg));
            submit_tv.setTextSize(15);
            submit_tv.setText("提交");

            btn_ll.addView(prev_tv);
            btn_ll.addView(submit_tv);
            risk_item.addView(btn_ll);

            prev_tv.setTag(i + "_" + risk.getId());
            submit_tv.setTag(i + "_" + risk.getId());

            prev_tv.setOnClickListener(prevListener);
            submit_tv.setOnClickListener(submitListener);
        } else {
            LinearLayout btn_ll = new LinearLayout(getActivity());
            LinearLayout.LayoutParams btn_ll_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            btn_ll_lp.setMargins(0, dp20, 0, dp20);
            btn_ll.setLayoutParams(btn_ll_lp);
            btn_ll.setGravity(Gravity.CENTER);
            btn_ll.setOrientation(LinearLayout.HORIZONTAL);

            TextView prev_tv = new TextView(getActivity());
            // As on the last page, the equal weights split the row evenly between Previous and
            // Next.
            LinearLayout.LayoutParams prev_tv_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            prev_tv_lp.rightMargin = dp10;
            prev_tv.setLayoutParams(prev_tv_lp);
            prev_tv.setPadding(0, dp15, 0, dp15);
            prev_tv.setGravity(Gravity.CENTER);
            prev_tv.setTextColor(white);
            prev_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.rd_blue_round_bg));
            prev_tv.setTextSize(15);
            prev_tv.setText("上一题");

            TextView next_tv = new TextView(getActivity());
            LinearLayout.LayoutParams next_tv_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            next_tv_lp.leftMargin = dp10;
            next_tv.setLayoutParams(next_tv_lp);
            next_tv.setPadding(0, dp15, 0, dp15);
            next_tv.setGravity(Gravity.CENTER);
            next_tv.setTextColor(white);
            next_tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.rd_orange_round_bg));
            next_tv.setTextSize(15);
            next_tv.setText("下一题");

            btn_ll.addView(prev_tv);
            btn_ll.addView(next_tv);
            risk_item.addView(btn_ll);

            prev_tv.setTag(i + "_" + risk.getId());
            next_tv.setTag(i + "_" + risk.getId());

            prev_tv.setOnClickListener(prevListener);
            next_tv.setOnClickListener(nextListener);
        }
        // The page is appended both to the container and to the list, which keeps its list index
        // equal to i.
        risk_items.addView(risk_item);
        risk_item_views.add(risk_item);
    }

    /**
     * Adds the dot for question i and, after every dot except the last, a weighted connector line
     * one pixel tall. For example, three questions give dot, line, dot, line, dot.
     */
    private void createImageViews(int dp25, int risksSize, final int i) {
        ImageView iv = new ImageView(getActivity());
        LinearLayout.LayoutParams iv_lp = new LinearLayout.LayoutParams(dp25, dp25);
        iv_lp.gravity = Gravity.CENTER;
        iv.setImageDrawable(pgxx_icon_jindu_3x);
        iv.setLayoutParams(iv_lp);
        imageViews.add(iv);
        iv_box.addView(iv);

        if (i != risksSize - 1) {
            LinearLayout ll = new LinearLayout(getActivity());
            // Each line has weight 1, so the connectors share the width left over after the fixed
            // 25dp dots.
            LinearLayout.LayoutParams ll_lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 1, 1);
            ll.setBackgroundColor(risk_line);
            ll.setLayoutParams(ll_lp);
            iv_box.addView(ll);
        }
    }

    /**
     * Parses the clicked button's tag, finds that question's RadioGroup, looks up its checked
     * button and stores the option id in the question's slot. For a tag of "2_45", it searches for
     * QUESTION_45 and writes slot 2. It returns false after showing a toast when nothing can be
     * read.
     */
    private boolean setSelect(View v) {
        Object o = v.getTag();
        String s = o.toString();
        if (TextUtils.isEmpty(s)) {
            ToastUtils.show(getActivity(), "请先选择当前问题答案");
            return false;
        } else {
            String[] arr = s.split("_");
            int index = Integer.parseInt(arr[0]);
            long rid = Long.parseLong(arr[1]);

            RadioGroup radioGroup = (RadioGroup) risk_items.findViewWithTag(QUESTION_PREFIX + rid);
            if (null == radioGroup) {
                ToastUtils.show(getActivity(), "请先选择当前问题答案");
                return false;
            } else {
                // When nothing is checked, getCheckedRadioButtonId returns View.NO_ID, and
                // findViewById returns null for that id, so the next branch shows the toast.
                RadioButton radioButton = (RadioButton) risk_items.findViewById(radioGroup.getCheckedRadioButtonId());
                if (null == radioButton) {
                    ToastUtils.show(getActivity(), "请先选择当前问题答案");
                    return false;
                } else {
                    // The option id is taken from the option tag set in createItem.
                    long id = Long.parseLong(radioButton.getTag().toString().split("_")[2]);
                    // The slot is overwritten on each call, so going back, changing a choice and
                    // pressing Next or Submit replaces the earlier answer.
                    selectOptIds[index] = id;
                }
            }
        }
        return true;
    }

    // 提交
    private View.OnClickListener submitListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Submit first saves the answer on its own page, since no Next press has saved it yet.
            if (setSelect(v)) {
                String s = "";
                int length = selectOptIds.length;
                // The ids are joined in question order with commas between them; for example, {12,
                // 7, 30} becomes "12,7,30". The first -1 found stops the loop with a toast and
                // nothing is sent.
                for (int i = 0; i < length; i++) {
                    long id = selectOptIds[i];
                    if (id == -1) {
                        ToastUtils.show(getActivity(), "请确认回答完所有问题");
                        return;
                    } else {
                        s += id;
                        if (i != length - 1) {
                            s += ",";
                        }
                    }
                }
                RequestParams params = new RequestParams();
                // The server receives the joined ids as the single parameter "sel".
                params.put("sel", s);
                AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient(MRWApplication.auth_code, AndroidIdUtils.getDeviceId(getActivity()));
                client.post(ServerUrls.MEMBER_SUBMIT_RISK, params, new AutoDialogAsyncHttpResponseHandler(getActivity(), "正在进行评估，请稍等...") {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String content) {
                        Log.d("content", "评估提交：" + content);
                        ApiMessage message = GsonUtil.fromJson(content, new TypeToken<ApiMessage>() {
                        });
                        // On success, the server's message is stored as the member's risk text and
                        // handed to RiskCompleteFragment through PageActivity's extras; finishing
                        // the host activity removes the questionnaire from the back stack.
                        if (ApiMessage.checkStatusOk(getActivity(), message)) {
                            MRWApplication.member.setRisk_txt(message.getMessage());
                            Intent intent = new Intent(getActivity(), PageActivity.class);
                            intent.putExtra("FragmentName", "RiskCompleteFragment");
                            intent.putExtra("FragmentTitle", "评估结果");
                            intent.putExtra("FragmentData", message.getMessage());
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
                            getActivity().finish();
                        }
                    }
                });
            }
        }
    };

    // 上一个
    private View.OnClickListener prevListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Going back checks only the lower bound and does not save the answer on the page
            // being left.
            if (current != 0) {
                current--;
                showCurrent();
            }
        }
    };

    // 下一个
    private View.OnClickListener nextListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Moving forward requires a checked answer on the current page; the upper-bound check
            // keeps current inside the lists.
            if (setSelect(v)) {
                if (current != (total - 1)) {
                    current++;
                    showCurrent();
                }
            }
        }

    };
}
