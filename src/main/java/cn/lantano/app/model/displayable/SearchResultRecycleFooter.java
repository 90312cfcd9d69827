/*
 * Holds what a search result list footer shows: an adapter status paired with a string resource id
 * for its message. Each on* event method sets both fields together, while the setters change
 * either one alone. A new footer starts as EMPTY with EMPTY_ID.
 */
package cn.lantano.app.model.displayable;

import cn.lantano.app.R;
import cn.lantano.app.ui.adapter.SearchResultWrapper.AdapterStatus;

public class SearchResultRecycleFooter {
	public static final int EMPTY_ID = 0;

	private AdapterStatus adapterStatus = AdapterStatus.EMPTY;
	private int messageId = EMPTY_ID;

	public AdapterStatus getAdapterStatus() {
		return adapterStatus;
	}

	public void setAdapterStatus(AdapterStatus adapterStatus) {
		this.adapterStatus = adapterStatus;
	}

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}
	
	/**
	 * The caller picks both the status and the message here, unlike the other event methods, which
	 * fix both values.
	 */
	public void onError(AdapterStatus adapterStatus, int messageResId) {
		this.adapterStatus = adapterStatus;
		this.messageId = messageResId;
	}

	public void onLoadComplete() {
		this.adapterStatus = AdapterStatus.HAS_NO_MORE;
		this.messageId = R.string.message_load_complete;
	}

	public void onEmpty() {
		this.adapterStatus = AdapterStatus.EMPTY;
		this.messageId = R.string.message_list_empty;
	}

	/**
	 * Refreshing and appending both report HAS_MORE and differ only in the message they set.
	 */
	public void onRefreshing() {
		this.adapterStatus = AdapterStatus.HAS_MORE;
		this.messageId = R.string.message_list_refreshing;
	}

	public void onAppending() {
		this.adapterStatus = AdapterStatus.HAS_MORE;
		this.messageId = R.string.message_list_appending;
	}
	
}
