/*
 * Collects the options for an EntrySelectorActivity screen through chained setters and packs them
 * into intent extras under fixed string keys. buildIntent leaves out empty titles, empty lists and
 * an empty search hint, maxLimit when it is not above zero, and any unset actions or fetcher, so
 * those extras are simply absent. showIndexer, submitString and multiselect are always written.
 * start and startForResult both rebuild the intent and launch it from activity, which must be set
 * first. The lower block maps other setter names onto the same fields.
 */
package com.alrelix.grouputil.component.builder;

import android.app.Activity;
import android.content.Intent;

import com.alrelix.grouputil.component.Category;
import com.alrelix.grouputil.component.EntrySelectorActivity;
import com.alrelix.grouputil.component.IEntryItem;
import com.alrelix.grouputil.component.ParcelableSparseArray;
import com.alrelix.grouputil.component.Result;
import com.alrelix.grouputil.component.action.ActivityAction;
import com.alrelix.grouputil.component.action.SubmitAction;
import com.alrelix.grouputil.component.action.fetcher.ResultFetcher;
import com.alrelix.grouputil_framework.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class EntrySelectorBuilder {

    String centerTitle;
    Activity activity;

    String leftTitle;
    String rightTitle;

    /**
     * Held as ArrayList because putParcelableArrayListExtra takes that type.
     */
    ArrayList<Result>   totalSource;
    ArrayList<IEntryItem> selectedSource;
    ArrayList<Result>   disabledSource;
    ArrayList<Category> categorySource;
    ParcelableSparseArray titleSource;

    String submitString;

    String searchHint;

    int maxLimit; // 最大的选择上限, 仅大于0时传递
    boolean multiselect = true; // 是否多选

    boolean showIndexer;// 是否展示index索引快速选择栏, 默认不显示

    ActivityAction actionBack;

    SubmitAction actionConfirm; //  data transmit from the selector to the actionSubmit.

    ResultFetcher resultFetcher;

    /**
     * Each call returns a new builder with multiselect true and every other option at its default.
     */
    public static EntrySelectorBuilder create(){
        return new EntrySelectorBuilder();
    }

    public EntrySelectorBuilder setCenterTitle(String centerTitle){
        this.centerTitle = centerTitle;
        return this;
    }

    public EntrySelectorBuilder setLeftTitle(String leftTitle){
        this.leftTitle = leftTitle;
        return this;
    }

    public EntrySelectorBuilder setRightTitle(String rightTitle){
        this.rightTitle = rightTitle;
        return this;
    }

    public EntrySelectorBuilder setResultFetcher(ResultFetcher fetcher){
        this.resultFetcher = fetcher;
        return this;
    }

    public EntrySelectorBuilder setActionConfirm(SubmitAction actionConfirm) {
        this.actionConfirm = actionConfirm;
        return this;
    }


    public EntrySelectorBuilder setActionBack(ActivityAction actionBack){
        this.actionBack = actionBack;
        return this;
    }


    /**
     * Copies the list into a new ArrayList, so the caller may pass any List and later changes to
     * it are not seen; null clears the field.
     */
    public EntrySelectorBuilder setTotalSource(List<Result> totalSource) {
        this.totalSource = totalSource == null ? null : new ArrayList<>(totalSource);
        return this;
    }

    /**
     * The caller's list itself is kept here and in setDisabledSource, so changes made before
     * buildIntent are sent.
     */
    public EntrySelectorBuilder setSelectedSource(ArrayList<IEntryItem> selectedSource) {
        this.selectedSource = selectedSource;
        return this;
    }

    public EntrySelectorBuilder setDisabledSource(ArrayList<Result> disabledSource) {
        this.disabledSource = disabledSource;
        return this;
    }

    /**
     * Zero or a negative value means the maxLimit extra is not sent.
     */
    public EntrySelectorBuilder setMaxLimit(int maxLimit){
        this.maxLimit = maxLimit;
        return this;
    }

    public EntrySelectorBuilder setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public EntrySelectorBuilder setMultiselect(boolean multiselect) {
        this.multiselect = multiselect;
        return this;
    }

    public Intent buildIntent(){

        // activity must be set here, since it is the context for the explicit intent.
        Intent intent = new Intent(activity, EntrySelectorActivity.class);
        if (!StringUtils.isEmpty(centerTitle)) {
            intent.putExtra("centerTitle", centerTitle);
        }

        if (!StringUtils.isEmpty(leftTitle)) {
            intent.putExtra("leftTitle", leftTitle);
        }
        if (!StringUtils.isEmpty(rightTitle)) {
            intent.putExtra("rightTitle", rightTitle);
        }

        if (!StringUtils.isEmpty(totalSource)) {
            intent.putParcelableArrayListExtra("totalSource", totalSource);
        }
        if (!StringUtils.isEmpty(selectedSource)) {
            intent.putParcelableArrayListExtra("selectedSource", selectedSource);
        }
        if (!StringUtils.isEmpty(disabledSource)) {
            intent.putParcelableArrayListExtra("disabledSource", disabledSource);
        }
        if (!StringUtils.isEmpty(categorySource)) {
            intent.putParcelableArrayListExtra("categorySource", categorySource);
        }

        if (!StringUtils.isEmpty(searchHint)) {
            intent.putExtra("searchHint", searchHint);
        }

        if (maxLimit > 0) {
            intent.putExtra("maxLimit", maxLimit);
        }

        if (titleSource != null) {
            intent.putExtra("titleSource", titleSource);
        }

        // Written even when it is left at its default of false.
        intent.putExtra("showIndexer", showIndexer);


        // actionBack goes in as Serializable, since ActivityAction implements Serializable, while
        // actionConfirm and resultFetcher go in as Parcelable.
        if (actionBack != null) {
            intent.putExtra("actionBack", actionBack);
        }

        if (actionConfirm != null) {
            intent.putExtra("actionConfirm", actionConfirm);
        }

        // Starting an activity parcels the extras, so the screen receives a fetcher rebuilt by its
        // CREATOR that holds only the fields its writeToParcel wrote.
        if (resultFetcher != null) {
            intent.putExtra("resultFetcher", resultFetcher);
        }

        // Written even when submitString is null.
        intent.putExtra("submitString", submitString);
        intent.putExtra("multiselect", multiselect);

        return intent;
    }

    public void start(){
        activity.startActivity(buildIntent());
    }

    /**
     * The request code is passed straight to startActivityForResult, and the result arrives in the
     * caller's onActivityResult.
     */
    public void startForResult(int remqueCode){
        activity.startActivityForResult(buildIntent(), remqueCode);
    }

    // ---- The same options under the names other screens call them by.

    public static EntrySelectorBuilder newBuilder() {
        return create();
    }

    public EntrySelectorBuilder setTitle(String title) {
        return setCenterTitle(title);
    }

    public EntrySelectorBuilder setCancelText(String cancelText) {
        return setLeftTitle(cancelText);
    }

    public EntrySelectorBuilder setConfirmText(String confirmText) {
        return setRightTitle(confirmText);
    }

    public EntrySelectorBuilder setCancelAction(ActivityAction cancelAction) {
        return setActionBack(cancelAction);
    }

    public EntrySelectorBuilder setSubmitAction(SubmitAction submitAction) {
        return setActionConfirm(submitAction);
    }

    public EntrySelectorBuilder setMultiSelect(boolean multiselect) {
        return setMultiselect(multiselect);
    }

    public EntrySelectorBuilder setMaxSelectCount(int maxSelectCount) {
        return setMaxLimit(maxSelectCount);
    }

    public EntrySelectorBuilder setItems(List<Result> items) {
        return setTotalSource(items);
    }

    /**
     * Same as start, so no result is requested.
     */
    public void show() {
        start();
    }
}
