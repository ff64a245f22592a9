/*
 * Shows exchange options from GlbProportionVO, each with a currency count and a price. The option
 * whose price matches the selected price held in money is highlighted. Tapping an option stores
 * its price as the new selection and reports the tap to the registered ItemOnClickListener. The
 * adapter does not refresh itself, so the highlight moves only when the rows are bound again.
 */
package com.garronor.app.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garronor.app.R;
import com.garronor.app.user.bean.GlbProportionVO;

import java.util.List;

public class GalaCurrencyAdapter extends BaseAdapter {

    private Context context;
    private List<GlbProportionVO> lists;
    private LayoutInflater inflater;

    static class ViewHolder {
        private LinearLayout mLlItem;
        private TextView mTvGalaCurrency;
        private TextView mTvMoney;
    }

    /**
     * Selected price, compared by string equality with each item's getMoney. It starts as "0".
     * When the list is non-empty, the constructor sets it to the first item's price, so that
     * option starts highlighted.
     */
    private String money = "0";

    public GalaCurrencyAdapter(Context context, List<GlbProportionVO> lists) {
        this.context = context;
        this.lists = lists;
        if (lists.size() > 0) {
            this.money = lists.get(0).getMoney();
        }
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lists.size();
    }

    @Override
    public Object getItem(int position) {
        return lists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;

        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.gala_currency_exchange_item, null);
            mHolder.mLlItem = convertView.findViewById(R.id.ll_item);
            mHolder.mTvGalaCurrency = convertView.findViewById(R.id.tv_gala_currency);
            mHolder.mTvMoney = convertView.findViewById(R.id.tv_money);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        GlbProportionVO bean = lists.get(position);

        // Every option whose price equals money gets the selected style. If two options share a
        // price, both show as selected.
        if (money.equals(bean.getMoney())) {
            mHolder.mLlItem.setBackground(context.getResources().getDrawable(R.drawable.money_select));
            mHolder.mTvGalaCurrency.setTextColor(context.getResources().getColor(R.color.white));
            mHolder.mTvMoney.setTextColor(context.getResources().getColor(R.color.white));

        } else {
            mHolder.mLlItem.setBackground(context.getResources().getDrawable(R.drawable.money_no_select));
            mHolder.mTvGalaCurrency.setTextColor(context.getResources().getColor(R.color.orange));
            mHolder.mTvMoney.setTextColor(context.getResources().getColor(R.color.text2));
        }

        mHolder.mTvGalaCurrency.setText(bean.getGlbNumber());
        mHolder.mTvMoney.setText("¥ " + bean.getMoney());

        // The listener is replaced on each bind, so a recycled row reports its current position
        // rather than the one it was first built for.
        mHolder.mLlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                money = lists.get(position).getMoney();
                // No null check guards this call, so setmItemOnClickListener has to be called
                // before any option can be tapped.
                mItemOnClickListener.itemOnClickListener(v, position);
            }
        });

        return convertView;
    }

    private GalaCurrencyAdapter.ItemOnClickListener mItemOnClickListener;

    public void setmItemOnClickListener(GalaCurrencyAdapter.ItemOnClickListener listener) {
        this.mItemOnClickListener = listener;
    }

    public interface ItemOnClickListener {
        void itemOnClickListener(View v, int position);
    }

}
