/*
 * Shows a member's password-management menu of four rows and routes each tap to a PageActivity
 * page, naming the target fragment and title through intent extras. Which transaction-password
 * rows appear depends on the member's trade-password flag. The flag is read in onStart from the
 * static MEMBER. onCreateView fills MEMBER from the launching intent only when it is still null,
 * so the value is shared by every instance in the process.
 */
package com.mobile.rlcf.fragments.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.mobile.components.BaseFragment;
import com.mobile.rlcf.R;
import com.mobile.rlcf.activities.PageActivity;
import com.mobile.rlcf.models.Member;
import com.mobile.rlcf.utils.ModelUtil;

public class PasswordManageFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout change_login_pass, set_trans_pass, change_trans_pass, find_trans_pass;

    /**
     * Static and public, so it outlives this fragment and can be assigned from other classes.
     * onStart reads whatever it holds at that moment.
     */
    public static Member MEMBER;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the intent's "FragmentData" extra only while MEMBER is null. A later instance
        // opened with a different member keeps the earlier value.
        if (MEMBER == null) {
            MEMBER = (Member) getActivity().getIntent().getSerializableExtra("FragmentData");
        }
        // Inflated without a parent. The returned view is attached by the fragment system, not by
        // this call.
        View contentView = inflater.inflate(R.layout.layout_passwordmanage_fragment, null);
        change_login_pass = (RelativeLayout) contentView.findViewById(R.id.change_login_pass);
        set_trans_pass = (RelativeLayout) contentView.findViewById(R.id.set_trans_pass);
        change_trans_pass = (RelativeLayout) contentView.findViewById(R.id.change_trans_pass);
        find_trans_pass = (RelativeLayout) contentView.findViewById(R.id.find_trans_pass);
        change_login_pass.setOnClickListener(this);
        set_trans_pass.setOnClickListener(this);
        change_trans_pass.setOnClickListener(this);
        find_trans_pass.setOnClickListener(this);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        Log.d("imm",imm.isActive()+"====PasswordManageFragment");
        if (imm.isActive()) {
        }
        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, including a return from one of the opened pages. If MEMBER is null,
        // the three rows keep their layout defaults.
        if (MEMBER != null) {
            // With the flag true, only "change" and "find" are shown. With it false, only "set" is
            // shown. The "set" row and the other two are never visible together.
            if (ModelUtil.isTrue(MEMBER.getTrade_password_flag())) {
                set_trans_pass.setVisibility(View.GONE);
                change_trans_pass.setVisibility(View.VISIBLE);
                find_trans_pass.setVisibility(View.VISIBLE);
            } else {
                set_trans_pass.setVisibility(View.VISIBLE);
                change_trans_pass.setVisibility(View.GONE);
                find_trans_pass.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each case sets only the FragmentName and FragmentTitle extras on this intent. A view id
        // matching no case leaves the intent unused.
        Intent intent = new Intent(getActivity(), PageActivity.class);
        switch (v.getId()) {
            case R.id.change_login_pass:  // 修改登录密码
                intent.putExtra("FragmentName", "ChangeLoginPassFragment");
                intent.putExtra("FragmentTitle", "修改登录密码");
                startActivity(intent);
                // Called right after startActivity so the slide-in animation applies to the page
                // just started.
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
                break;
            case R.id.set_trans_pass:  // 设置交易密码
                intent.putExtra("FragmentName", "SetTransPassFragment");
                intent.putExtra("FragmentTitle", "设置交易密码");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
                break;
            case R.id.change_trans_pass:  // 修改交易密码
                intent.putExtra("FragmentName", "ChangeTransPassFragment");
                intent.putExtra("FragmentTitle", "修改交易密码");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
                break;
            case R.id.find_trans_pass:  // 找回交易密码
                intent.putExtra("FragmentName", "FindTransPassFragment");
                intent.putExtra("FragmentTitle", "找回交易密码");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
                break;
        }
    }
}
