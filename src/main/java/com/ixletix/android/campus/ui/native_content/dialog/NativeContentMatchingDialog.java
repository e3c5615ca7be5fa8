/*
 * Shows a single-choice list of strings in a Material dialog and reports the chosen string when
 * the user confirms. The constructor inflates the layout, binds views, and builds the list and
 * dialog, so the setters can be called before show. The adapter holds the selection as a name:
 * tapping a row stores its string and redraws every row. Row binding compares each string to that
 * name to pick the selected or unselected text view. The positive button passes a non-empty
 * selection to the listener, and both buttons dismiss.
 */
package com.ixletix.android.campus.ui.native_content.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.CustomTextView;

import org.jsoup.Jsoup;

public class NativeContentMatchingDialog {

  private static final String TAG = NativeContentMatchingDialog.class.getSimpleName();

  private Context mContext;

  @BindView(R.id.title) protected CustomTextView mTitleText;
  @BindView(R.id.sub_title) protected CustomTextView mSubTitleText;
  @BindView(R.id.matching_recycler) protected RecyclerView mMatchingRecycler;

  private Dialog mDialog;

  private MatchingAdapter mMatchingAdapter;

  private OnMatchingSelectListener mOnMatchingSelectListener;

  /**
   * Constructor.
   *
   * @param context {@link Context}
   * @param data A data to display on dialog.
   */
  public NativeContentMatchingDialog(final Context context, final String[] data) {
    mContext = context;

    // The view is inflated without a parent because the dialog builder attaches it as its custom
    // view.
    View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_native_content_matching, null, false);
    // Binding must happen before the recycler and buttons are used below, since it fills those
    // fields and wires the click handlers.
    ButterKnife.bind(this, rootView);

    mMatchingRecycler.setLayoutManager(new CustomLinearLayoutManager(context, TAG));
    mMatchingAdapter = new MatchingAdapter(context, data);
    mMatchingRecycler.setAdapter(mMatchingAdapter);

    MaterialDialog.Builder builderNoInternetDialog = new MaterialDialog.Builder(context);
    builderNoInternetDialog.customView(rootView, false);

    mDialog = builderNoInternetDialog.build();
  }

  @OnClick(R.id.negative_button) protected void onNegativeClick() {
    mDialog.dismiss();
  }

  @OnClick(R.id.positive_button) protected void onPositiveClick() {
    // With no listener or an empty selection, such as the initial empty name when nothing was
    // tapped, the dialog only closes.
    if (mOnMatchingSelectListener != null && !TextUtils.isEmpty(mMatchingAdapter.getSelectedItemName())) {
      mOnMatchingSelectListener.onMatchingSelected(mMatchingAdapter.getSelectedItemName());
    }
    mDialog.dismiss();
  }

  // ======================================================
  // SETTER
  // ======================================================

  public void setOnMatchingSelectListener(final OnMatchingSelectListener listener) {
    this.mOnMatchingSelectListener = listener;
  }

  public void show() {
    mDialog.show();
  }

  public void setTitle(final String title) {
    if (title != null) {
      // Jsoup parses the title as HTML and keeps only its text, so markup tags are dropped, for
      // example "<b>Pick</b> one" becomes "Pick one"; a null title leaves the current text
      // unchanged.
      String text = Jsoup.parse(title).text();
      mTitleText.setText(text);
    }
  }

  public void setSubTitle(final String subTitle) {
    mSubTitleText.setText(subTitle);
  }

  public void setSelectedItemName(final String itemName) {
    mMatchingAdapter.setSelectedItemName(itemName);
  }

  public void setData(final String[] data) {
    mMatchingAdapter.setData(data);
  }

  /**
   * A matching dialog adapter.
   */
  class MatchingAdapter extends RecyclerView.Adapter<MatchingAdapter.ViewHolder> {

    private Context mContext;
    private String[] mData;
    /**
     * Starts empty so that no row matches until one is tapped or set.
     */
    private String mSelectedItemName = "";

    public MatchingAdapter(final Context context, final String[] data) {
      mContext = context;
      mData = data;
    }

    @Override
    public MatchingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_native_content_matching, parent, false);
      return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MatchingAdapter.ViewHolder holder, final int position) {
      // The comparison ignores case, so a selected name "apple" also marks a row "Apple", and all
      // rows equal to it show as selected.
      if (mSelectedItemName.equalsIgnoreCase(mData[position])) {
        holder.mSelectText.setVisibility(View.VISIBLE);
        holder.mDeselectText.setVisibility(View.GONE);
        holder.mSelectText.setText(mData[position]);
      } else {
        holder.mSelectText.setVisibility(View.GONE);
        holder.mDeselectText.setVisibility(View.VISIBLE);
        holder.mDeselectText.setText(mData[position]);
      }

      holder.mLayoutClick.setOnClickListener(v -> {
        // Stores the row's exact string and rebinds all rows so the previous selection switches
        // back to the unselected view.
        mSelectedItemName = mData[position];
        notifyDataSetChanged();
      });

      int padding = mContext.getResources().getDimensionPixelSize(R.dimen.native_content_matching_dialog_item_padding);
      // Only the first row gets top padding and only the last gets bottom padding; with three
      // items, row 0 is padded on top, row 2 on the bottom, and row 1 not at all. With one item it
      // is both first and last, but the first check wins, so it gets top padding only.
      if (position == 0) {
        holder.mLayoutClick.setPadding(0, padding, 0, 0);
      } else if (position == (mData.length - 1)) {
        holder.mLayoutClick.setPadding(0, 0, 0, padding);
      } else {
        // Rows are recycled, so middle rows must reset padding that an earlier first or last row
        // left behind.
        holder.mLayoutClick.setPadding(0, 0, 0, 0);
      }
    }

    @Override
    public int getItemCount() {
      return mData.length;
    }

    void setData(final String[] data) {
      // The selected name is kept, so it stays marked if the new array contains a matching string.
      mData = data;
      notifyDataSetChanged();
    }

    String getSelectedItemName() {
      return mSelectedItemName;
    }

    void setSelectedItemName(final String selectedItemName) {
      mSelectedItemName = selectedItemName;
      notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder  {

      @BindView(R.id.layout_click) LinearLayout mLayoutClick;
      @BindView(R.id.deselect) CustomTextView mDeselectText;
      @BindView(R.id.select) CustomTextView mSelectText;

      public ViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
      }
    }
  }

  /**
   * A callback that will be invoked when the dialog button was submitted.
   */
  public interface OnMatchingSelectListener {
    void onMatchingSelected(final String selectedItem);
  }
}
