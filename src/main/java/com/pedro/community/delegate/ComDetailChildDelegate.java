/*
 * Handles MainRecycler rows of type COM_DETAIL_CHILD and binds each row's ImageItem into either a
 * video player or an image view. onBindViewHolder stores the row in the shared field mainRecycler
 * and then calls setView, which reads that field. The store must therefore come first, and every
 * holder reads the same field. Items whose width and height are both 0 hide the row.
 */
package com.pedro.community.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.R;
import com.pedro.community.entity.CommunityObject;
import com.pedro.constant.Recycler;
import com.pedro.customview.IVideoController;
import com.pedro.customview.IVideoView;
import com.pedro.customview.MediaView;
import com.pedro.entity.MainRecycler;
import com.pedro.utils.TextUtil;

import java.util.List;

public class ComDetailChildDelegate extends AdapterDelegate<List<MainRecycler>> {

	/**
	 * The row being bound, set just before setView and read there.
	 */
	private MainRecycler mainRecycler;
	private RecyclerAdapter mainAdapter;

	public ComDetailChildDelegate(RecyclerAdapter mainAdapter) {
		this.mainAdapter = mainAdapter;
	}

	@Override
	protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
		// Claims a position only when its row type equals COM_DETAIL_CHILD.
		return items.get(position).getType() == Recycler.COM_DETAIL_CHILD;
	}

	@NonNull
	@Override
	protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
		return new ComDetailChildHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_community_detail_child, parent, false));
	}

	@Override
	protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder,
									@NonNull List<Object> payloads) {
		mainRecycler = items.get(position);
		((ComDetailChildHolder) holder).setView();
	}

	public class ComDetailChildHolder extends RecyclerView.ViewHolder {

		private CommunityObject.ImageItem item;
		//是否是视频
		public boolean isVideo = false;
		//显示图片
		private MediaView media;
		//显示视频
		private IVideoView video;
		private Context context;

		public ComDetailChildHolder(View itemView) {
			super(itemView);

			context = itemView.getContext();

			media = itemView.findViewById(R.id.holder_com_detail_child_media);
			video = itemView.findViewById(R.id.holder_com_detail_child_video);
		}

		public void setView() {

			item = (CommunityObject.ImageItem) mainRecycler.getValue();
			// A row is hidden only when both sizes are zero; a single zero dimension still shows.
			if (item.getWidth() == 0 && item.getHeight() == 0) {
				itemView.setVisibility(View.GONE);
			} else {
				itemView.setVisibility(View.VISIBLE);

				// Both views are reset first because holders are reused, so a former video row can
				// come back as an image row.
				media.setVisibility(View.GONE);
				video.setVisibility(View.GONE);

				//是否是视频
				isVideo = TextUtil.isString(item.getVideoUrl());
				if (isVideo) {
					video.setVisibility(View.VISIBLE);
					// A new controller is built on each bind and linked to the player; its
					// thumbnail then shows the item's image URL as the cover.
					IVideoController controller = new IVideoController(context);
					controller.setVideoView(video);
					//设置播放器宽高
					TextUtil.setImageViewParams(item.getWidth(), item.getHeight(), video);
					video.setUrl(item.getVideoUrl());
					video.setVideoController(controller);
					ImageLoader.getInstance().displayImage(item.getImageUrl(), controller.getThumb());
				} else {
					TextUtil.setImageViewParams(item.getWidth(), item.getHeight(), media);
					media.setVisibility(View.VISIBLE);
					video.setVisibility(View.GONE);
					// The second argument is true when the height is more than twice the width;
					// for example, 400×900 gives true and 400×800 gives false.
					media.showImg(item.getImageUrl(), item.getHeight() > 2 * item.getWidth());
				}

			}
		}

		/**
		 * Gives callers the holder's player view.
		 */
		public IVideoView getVideo() {
			return video;
		}
	}
}
