/*
 * Shows a fixed row of three links, each of which opens a web page inside ArticleActivity. The row
 * carries no data: onBindViewHolder ignores the list item and only attaches click listeners, and
 * each listener passes one hard-coded address to the shared startActivity helper.
 */
package com.pedro.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.app.ArticleActivity;
import com.pedro.app.R;
import com.pedro.constant.Constant;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.listener.MyOnClickListener;
import com.pedro.utils.StartUtil;

import java.util.List;

public class CompanyInfoDelegate extends AdapterDelegate<List<MainRecycler>> {

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        // Claims rows typed Recycler.COMPANY_INFO; the row's value is never read.
        return items.get(position).getType() == Recycler.COMPANY_INFO;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_company_info, parent, false);
        return new CompanyInfoHolder(convertView);
    }

    /**
     * Listeners are reattached on every bind, and no per-row state is involved.
     */
    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ((CompanyInfoHolder) holder).setView();
    }

    private class CompanyInfoHolder extends RecyclerView.ViewHolder {

        /**
         * Each layout maps to exactly one hard-coded address in setView.
         */
        private LinearLayout SHIndustryAndCommerce, SHPolice, SHIPC;

        private Context context;

        CompanyInfoHolder(View view) {
            super(view);
            context = view.getContext();
            SHIndustryAndCommerce = view.findViewById(R.id.SH_industry_and_commerce);
            SHPolice = view.findViewById(R.id.SH_police);
            SHIPC = view.findViewById(R.id.SH_ipc);
        }

        public void setView() {
            // Each tap passes a fixed constant address; nothing in it is built from row data.
            SHIndustryAndCommerce.setOnClickListener(new MyOnClickListener() {
                @Override
                public void ndClick(View v) {
                    startActivity("http://wap.scjgj.sh.gov.cn/businessCheck/verifKey.do?" +
                            "showType=extShow&serial=9031000020160315172122000000198081-SAIC_SHOW_310000-" +
                            "4028e4c74c0d6439014c0d66c27a2145013&signData=MEYCIQDHBZt4Tm0E09wZaI7qny7HcdbLtJ0YedEh0e" +
                            "vunmEBtgIhAMJ2pQOvpLokHKLGlWAqI1LFAv3nPweVPbFdY15LBZxf");
                }
            });

            SHPolice.setOnClickListener(new MyOnClickListener() {
                @Override
                public void ndClick(View v) {
                    startActivity("http://www.beian.gov.cn/portal/registerSystemInfo?recordcode=31010102005062");
                }
            });
            SHIPC.setOnClickListener(new MyOnClickListener() {
                @Override
                public void ndClick(View v) {
                    startActivity("http://beian.miit.gov.cn/state/outPortal/loginPortal.action");
                }
            });
        }

        /**
         * Launches ArticleActivity with the address under Constant.STRING and an empty title
         * extra. A new StartUtil is made for each tap.
         */
        private void startActivity(String url) {
            StartUtil util = new StartUtil(context);
            util.putExtra(Constant.STRING, url);
            util.putExtra("title", "");
            util.startActivity(ArticleActivity.class);
        }
    }


}
