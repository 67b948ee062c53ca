/*
 * Feeds the welcome ViewPager2 one image page per URL in a ResultModel. When the model is null or
 * has no URLs, it shows a single page with the bundled welcome_bg image instead. getItemCount and
 * onBindViewHolder apply the same emptiness test, so a bound position always falls inside the URL
 * list. Tapping a remote image opens the model's jump URL with an ACTION_VIEW intent.
 */
package com.renvarel.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renvarel.R;
import com.renvarel.http.model.ResultModel;

public class WelcomeAdapter extends RecyclerView.Adapter {

    private ResultModel mResultModel;

    private Context mContext;

    public WelcomeAdapter(Context context, ResultModel resultModel) {
        mContext = context;
        mResultModel = resultModel;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_welcome, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // Example: three URLs give three pages loaded through Glide, while a null model or an
        // empty list gives the one fallback page in the else branch.
        if (mResultModel != null && mResultModel.getImageUrl() != null && mResultModel.getImageUrl().size() != 0) {
            String urlStr = mResultModel.getImageUrl().get(position);
            // Only the first page gets welcome_bg as a placeholder while its image loads; later
            // pages show nothing until theirs arrives.
            if (position == 0) {
                Glide.with(mContext).load(urlStr).centerCrop().placeholder(R.drawable.welcome_bg).into(viewHolder.mImageView);
            } else {
                Glide.with(mContext).load(urlStr).centerCrop().into(viewHolder.mImageView);
            }

            viewHolder.mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every page shares the model's single jump URL, and a null or empty URL makes
                    // the tap do nothing.
                    String jumpUrl = mResultModel.getJumpUrl();
                    if (jumpUrl != null && jumpUrl.length() > 0) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl)));
                    }
                }
            });
        } else {
            viewHolder.mImageView.setImageResource(R.drawable.welcome_bg);
        }
    }

    @Override
    public int getItemCount() {
        if (mResultModel != null && mResultModel.getImageUrl() != null && mResultModel.getImageUrl().size() != 0) {
            return mResultModel.getImageUrl().size();
        } else {
            // This fallback count of one matches the welcome_bg branch in onBindViewHolder.
            return 1;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.imageView);
        }

    }
}
