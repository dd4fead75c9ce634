/*
 * Serves the fragment's news list to a pager, one page per entry, and uses the fragment as the
 * Context for inflating pages and starting the detail activity. Each page is inflated fresh,
 * filled from the article at its position and tagged with that position. The shared click handler
 * reads the tag back to find the article again. getCount reads the list on every call, so a change
 * to the list must be followed by notifyDataSetChanged, as TodayLookLoadListener does.
 */
package com.jalnovia.mail.ui.fragment;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.DateFormatUtil;
import com.jalnovia.mail.entity.JSONNewsEntity;
import com.jalnovia.mail.ui.NewsDetailActivity;

/**
 * A page per article of the news column: its title, date and text. A tap on a page opens the
 * article in NewsDetailActivity.
 */
public class NewsPagerAdapter extends PagerAdapter implements View.OnClickListener {
	private final TodayLookFragment fragment;

	public NewsPagerAdapter(TodayLookFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The list is untyped, so each element must be a JSONNewsEntity or this cast throws
	 * ClassCastException.
	 */
	private JSONNewsEntity article(int position) {
		return (JSONNewsEntity) TodayLookFragment.getNewsList(fragment).get(position);
	}

	@Override
	public int getCount() {
		return TodayLookFragment.getNewsList(fragment).size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so identity is the
		// match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = LayoutInflater.from(fragment).inflate(R.layout.news_page, container, false);
		JSONNewsEntity article = article(position);
		((TextView) page.findViewById(R.id.news_page_title)).setText(article.getTitle());
		((TextView) page.findViewById(R.id.news_page_date)).setText(DateFormatUtil.formatDate(article.getPublicDate()));
		((TextView) page.findViewById(R.id.news_page_text)).setText(Html.fromHtml(article.getContentEncoded()));
		// onClick reads this tag back; a page built at position 3 opens article(3).
		page.setTag(position);
		page.setOnClickListener(this);
		// The pager expects instantiateItem to add the view to the container itself, and
		// destroyItem removes the same view.
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onClick(View page) {
		JSONNewsEntity article = article((Integer) page.getTag());
		Intent intent = new Intent(fragment, NewsDetailActivity.class);
		// The detail screen gets the article's fields as separate string extras under these keys,
		// not the entity itself.
		intent.putExtra("title", article.getTitle());
		intent.putExtra("public_date", article.getPublicDate());
		intent.putExtra("content_encoded", article.getContentEncoded());
		intent.putExtra("multiple_pic", article.getMultiplePic());
		fragment.startActivity(intent);
	}
}
