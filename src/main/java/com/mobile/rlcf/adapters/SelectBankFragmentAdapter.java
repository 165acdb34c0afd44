/*
 * An alphabetical bank picker with a section index for fast scrolling. Each row shows the bank
 * name, a check mark when the row equals the current bank, and a letter header only where the
 * first letter changes from the row above. Headers therefore group properly only if the list is
 * sorted by getFirst. getPositionForSection maps an index letter to the first bank whose initial
 * matches through StringMatcher, falling back to earlier letters.
 */
package com.mobile.rlcf.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mobile.rlcf.R;
import com.mobile.rlcf.models.Bank;
import com.mobile.rlcf.utils.StringMatcher;

import java.util.ArrayList;
import java.util.List;

public class SelectBankFragmentAdapter<T> extends BaseAdapter implements SectionIndexer {

    private Context context;

    private List<T> datas;
    private T current;
    /**
     * The section labels are '#' at index 0 followed by A to Z, 27 entries in all. Section 0
     * stands for banks whose initial is a digit.
     */
    private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public SelectBankFragmentAdapter(Context context, List<T> datas, T t) {
        super();
        this.context = context;
        this.datas = (datas == null ? new ArrayList<T>() : datas);
        this.current = t;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Bank item = (Bank) getItem(position);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_selectbankfragment_adapter, null);
        // Selection uses current.equals(item), so it depends on how the item type defines
        // equality. A null current marks no row.
        if (current != null && current.equals(item)) {
            ImageView selected = (ImageView) view.findViewById(R.id.selected);
            selected.setVisibility(View.VISIBLE);
        }
        TextView textView = (TextView) view.findViewById(R.id.tv_tag);

        // A header shows when the row's first letter differs from the previous row's, and the
        // first row always shows one. For example, initials A, A, B put headers on rows 0 and 2.
        if (position != 0) {// 若果不是第一个，则获取上个字母
            Bank upItem = (Bank) getItem(position - 1);
            String upString = upItem.getFirst();
            if (!item.getFirst().equals(upString)) {
                textView.setText(item.getFirst());
                textView.setVisibility(View.VISIBLE);
            }

        } else {
            textView.setText(item.getFirst());
            textView.setVisibility(View.VISIBLE);
        }
        TextView bank_name = (TextView) view.findViewById(R.id.bank_name);
        bank_name.setText(item.getName());
        return view;
    }

    @Override
    public Object[] getSections() {
        String[] sections = new String[mSections.length()];
        for (int i = 0; i < mSections.length(); i++)
            sections[i] = String.valueOf(mSections.charAt(i));
        return sections;
    }

    @Override
    public int getPositionForSection(int section) {
        // The search walks down from the requested section, so a letter with no banks jumps to the
        // nearest earlier letter that has one. For example, 'C' with no C banks but some B banks
        // returns the first B row. Section 0 matches initials 0 to 9. If nothing matches, the
        // result is 0. Every getFirst must be non-empty for charAt(0).
        for (int i = section; i >= 0; i--) {
            for (int j = 0; j < getCount(); j++) {
                System.out.println(getCount());
                if (i == 0) {
                    // For numeric section
                    for (int k = 0; k <= 9; k++) {
                        if (StringMatcher.match(String.valueOf(((Bank) getItem(j)).getFirst().charAt(0)), String
                                .valueOf(k)))
                            return j;
                    }
                } else {
                    if (StringMatcher.match(String.valueOf(((Bank) getItem(j)).getFirst().charAt(0)), String
                            .valueOf(mSections.charAt(i))))
                        return j;
                }
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Always returns 0, so every position reports the '#' section.
        return 0;
    }
}
