/*
 * Shows one wall post with its comments and likes, and lets the user add, recommend and remove
 * comments on it. onCreate binds the post, wall type and wall id from the saved state or the
 * launch extras, then initData renders the post header and the comment box. loadData fetches
 * comments and likes together, and appendComments rebuilds the list and adapter from that reply. A
 * new comment is added to the list at once and sent to the server afterwards, and the reply only
 * fills in its comment id. Recommend and remove events act only when the device is online and the
 * event's wall type matches mWallType. Links in the post are routed by page type to courses,
 * profiles, groups or course content, mostly after one or two network lookups.
 */
package com.ixletix.android.campus.navigation.activity.wall;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixletix.android.campus.CampusConfig;
import com.ixletix.android.campus.R;
import com.ixletix.android.campus.adapters.WallCommentsAdapter;
import com.ixletix.android.campus.domain.misc.LinkRoutingCallback;
import com.ixletix.android.campus.model.LinkRoutingContainer;
import com.ixletix.android.campus.model.event.wall.WallCommentRecommendUnrecommendEvent;
import com.ixletix.android.campus.model.event.wall.WallCommentRemoveEvent;
import com.ixletix.android.campus.navigation.RoutingManager;
import com.ixletix.android.campus.network.ActivityHandledDataRequestCallback;
import com.ixletix.android.campus.network.HandledDataRequestCallback;
import com.ixletix.android.campus.network.dto.BaseResponse;
import com.ixletix.android.campus.network.dto.GroupDTO;
import com.ixletix.android.campus.network.dto.course.CourseModulesDTO;
import com.ixletix.android.campus.network.dto.course.CourseRoutingDTO;
import com.ixletix.android.campus.network.dto.course.CoursesDTO;
import com.ixletix.android.campus.network.dto.course.CourseworkDTO;
import com.ixletix.android.campus.network.dto.wall.NewCommentResultDTO;
import com.ixletix.android.campus.network.dto.wall.WallCommentDTO;
import com.ixletix.android.campus.network.dto.wall.WallLikeDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostCommentLikeCombinedDTO;
import com.ixletix.android.campus.network.dto.wall.WallPostDTO;
import com.ixletix.android.campus.ui.base.activity.AbstractToolsActivity;
import com.ixletix.android.campus.util.CampusLogger;
import com.ixletix.android.campus.util.DateUtils;
import com.ixletix.android.campus.util.KalturaImage;
import com.ixletix.android.campus.util.ParcelableConverter;
import com.ixletix.android.campus.util.Utils;
import com.ixletix.android.campus.util.helper.PubnubController;
import com.ixletix.android.campus.util.wall.WallUtils;
import com.ixletix.android.campus.util.web.CustomLinkMovementMethod;
import com.ixletix.android.campus.view.CustomLinearLayoutManager;
import com.ixletix.android.campus.view.CustomTextView;
import com.zalnevex.autobundle.AutoBundle;
import com.zalnevex.autobundle.AutoBundleField;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own TextWatcher for the comment box and as the LinkRoutingCallback for the movement
 * method built in initData.
 */
public class WallCommentsActivity extends AbstractToolsActivity implements TextWatcher, LinkRoutingCallback
{
    /**
     * Used as the log tag, and also passed to CustomLinearLayoutManager and to the routing calls
     * as this screen's identifier.
     */
    private static final String TAG = WallCommentsActivity.class.getSimpleName();

    /**
     * Required: the generated bind throws IllegalStateException when the key is absent. It is
     * converted through ParcelableConverter both ways. Code here changes num_of_comments in place,
     * so a saved state carries the updated count.
     */
    @AutoBundleField (converter = ParcelableConverter.class)
    public WallPostDTO mWallPost;
    /**
     * Compared case-insensitively against each event's wallType, and passed to the comment,
     * context-id and adapter calls.
     */
    @AutoBundleField
    public String mWallType;
    /**
     * Only read when a new comment is sent in onPostNewCommentClick.
     */
    @AutoBundleField
    public int mWallId;

    @BindView (R.id.post_data)
    protected CustomTextView post;

    @BindView (R.id.poster_fullname)
    protected CustomTextView posterName;

    @BindView (R.id.comment_poster_fullname)
    protected TextView commentPosterName;

    @BindView (R.id.poster_message)
    protected CustomTextView posterMessage;

    @BindView (R.id.wall_post_comment)
    protected Button commentButton;

    @BindView (R.id.wall_post_cancel)
    protected Button cancelButton;

    @BindView (R.id.add_comment_post_data)
    protected EditText addCommentView;

    /**
     * Clicking it opens the likes list. WallUtils.appendLikes decides its visibility, and
     * appendComments reads that visibility afterwards.
     */
    @BindView (R.id.interaction_history)
    protected View interactionHistory;

    @BindView (R.id.container_image)
    protected View containerImage;

    @BindView (R.id.post_data_image)
    protected View postDataImage;

    @BindView (R.id.recycler_view)
    protected RecyclerView mRecyclerView;

    @BindView (R.id.video_play_button)
    protected View postDataPlayButton;

    /**
     * Declared as a plain View but cast to KalturaImage in initData, so the layout must supply a
     * KalturaImage here or the cast fails.
     */
    @BindView (R.id.poster_image)
    protected View posterImage;

    /**
     * Also cast to KalturaImage in initData, where it shows the current user's picture next to the
     * comment box.
     */
    @BindView (R.id.comment_poster_image)
    protected View commentPosterImage;

    @BindView (R.id.date)
    protected View date;

    /**
     * Clicking it toggles likesCommentsContainer. WallUtils.processRecommendations redraws it each
     * time the comment count changes.
     */
    @BindView (R.id.wall_post_recomendations)
    protected View recommendedText;

    /**
     * Holds the likes and comments section. It is opened by new comments, by a load that returns
     * comments or visible likes, and by the toggle.
     */
    @BindView (R.id.likes_comments_container)
    protected View likesCommentsContainer;

    /**
     * Shown only when posterData_instructor_role is 1.
     */
    @BindView (R.id.title_of_poster)
    protected View posterTitle;

    /**
     * Cast to TextView in initData so it can share the link movement method.
     */
    @BindView (R.id.post_data_attachment_title)
    protected View attachmentTitle;

    @BindView (R.id.attachment_uploading_container)
    protected View attachmentEncodingContainer;


    /**
     * Handed to every WallCommentsAdapter built here. appendComments replaces the list and the
     * adapter together, so a comment posted afterwards goes into the list the current adapter was
     * built with.
     */
    private List<WallCommentDTO> mWallCommentsList;
    /**
     * Created lazily by getWallLikesList. setWallLikesList refills it in place, so the instance
     * passed to the users list never changes.
     */
    private List<WallLikeDTO>     mWallLikesList;
    /**
     * Stays null until a load result arrives or the first comment is posted; getAdapter can
     * therefore return null.
     */
    private WallCommentsAdapter   mAdapter;

    /**
     * Closes the screen without sending anything; any typed comment text is dropped.
     */
    @OnClick (R.id.wall_post_cancel)
    protected void cancelButtonClick()
    {
        // Ends the screen; nothing is saved first.
        finish();
    }


    @OnClick ({R.id.poster_image, R.id.poster_fullname})
    protected void onPosterClick()
    {
        // Needs mWallPost to be bound, since it reads posterData_id straight from it.
        RoutingManager.openProfile(this, mWallPost.posterData_id);
    }


    /**
     * Flips only between GONE and VISIBLE. An INVISIBLE container matches neither branch and keeps
     * its state.
     */
    @OnClick (R.id.wall_post_recomendations)
    protected void changeStateRecommendations()
    {
        if (likesCommentsContainer.getVisibility() == View.GONE)
        {
            likesCommentsContainer.setVisibility(View.VISIBLE);
        }
        else if (likesCommentsContainer.getVisibility() == View.VISIBLE)
        {
            likesCommentsContainer.setVisibility(View.GONE);
        }
    }


    /**
     * opens the recommended drawer
     */
    private void openRecommendations()
    {
        // One-way: it opens the container but never hides it, unlike the click toggle above.
        if (likesCommentsContainer.getVisibility() == View.GONE)
        {
            likesCommentsContainer.setVisibility(View.VISIBLE);
        }
    }


    /**
     * opens the likes list
     */
    @OnClick (R.id.interaction_history)
    public void onLikesListClick()
    {
        // Passes the shared likes list. Before loadData's reply arrives the list is empty.
        RoutingManager.openUsersList(this, getWallLikesList());
    }
    /**
     * Only video attachments that carry an entry id start playback; a tap on any other content
     * type does nothing.
     */
    @OnClick ({R.id.post_data_image, R.id.video_play_button})
    public void onMediaClick()
    {
        // The content type is matched ignoring case, and attachment_entry_id must be non-null.
        if (mWallPost.post_content_type.equalsIgnoreCase("wall-attachment-video") && mWallPost.attachment_entry_id != null)
        {
            // Hands the entry id to WallUtils, which loads the video data for this activity.
            WallUtils.loadVideoData(this, mWallPost.attachment_entry_id);
        }
    }

    /**
     * creates locally a new comment, adds it to the list and refresh the UI before calling the API for the
     * comment creation.
     * it will replace the newly created wall comment id from the temporal one to the created one.
     */
    @OnClick (R.id.wall_post_comment)
    public void onPostNewCommentClick()
    {
        // initData normally creates the list, so this guard only matters if the list was never set
        // up.
        if (mWallCommentsList == null)
        {
            mWallCommentsList = new ArrayList<>();
        }
        // we create the comment locally and add it to the list
        final WallCommentDTO newWallComment = createWallComment(addCommentView.getText().toString());
        // The local comment joins the list before the server answers. Until the reply fills in
        // commentId, the comment carries no server id, because createWallComment never sets one.
        mWallCommentsList.add(newWallComment);
        // Taken when no load result has built an adapter yet. The arguments match appendComments,
        // so both paths build the same kind of adapter.
        if (mAdapter == null)
        {
            mAdapter = new WallCommentsAdapter(mWallPost.wall_post_id,
                                               mWallPost.wall_feed_item_id,
                                               WallUtils.getWallContextId(this, mWallPost, mWallType),
                                               mWallType,
                                               this,
                                               mWallCommentsList);
            // Set again here alongside the new adapter, because this path can run before any load
            // result.
            mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false, TAG));
            // Attaches the new adapter to the list view.
            mRecyclerView.setAdapter(mAdapter);
        }

        //if we had the recommended dialog hidden, we show it again
        openRecommendations();

        // Sends the comment to the server. The list is not touched on the reply: success only
        // patches the id of the local object, and failure leaves the local comment in place.
        CampusConfig.getInstance(this)
                    .createWallComment(addCommentView.getText().toString(),
                                       mWallType,
                                       mWallId,
                                       mWallPost.wall_feed_item_id,
                                       mWallPost.posterData_id,
                                       mWallPost.wall_post_id,
                                       new ActivityHandledDataRequestCallback<BaseResponse<NewCommentResultDTO>>(this, this)
                                       {
                                           @Override
                                           public void onHandledResult(BaseResponse<NewCommentResultDTO> result)
                                           {
                                               // Takes the id from the first element of the reply
                                               // body and writes it into the same object that was
                                               // added to the list, so later recommend or remove
                                               // events use the server id.
                                               newWallComment.commentId = result.body[0].getCommentId();
                                           }


                                           @Override
                                           public void onHandledException(Exception ex)
                                           {
                                           }
                                       });

        // Clearing the box fires afterTextChanged, which disables the post button again.
        addCommentView.setText("");

        // The count goes up right away, before the server confirms, so processRecommendations
        // redraws with the new total. For example, 4 becomes 5.
        mWallPost.num_of_comments++;
        // Refreshes all rows, then re-attaches the same adapter. The false argument keeps the
        // existing views instead of removing and recycling them.
        mAdapter.notifyDataSetChanged();
        mRecyclerView.swapAdapter(mAdapter, false);
        // Redraws the recommendations text from the updated num_of_comments.
        WallUtils.processRecommendations(this, mWallPost, recommendedText);
    }

    /**
     * The order matters. The layout must be set before ButterKnife binds the views, and the bundle
     * fields must be bound before initData reads mWallPost.
     */
    @SuppressWarnings("RedundantCast")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Inflates the layout that every bound view comes from.
        setContentView(R.layout.activity_wall_comments);

        // Fills every @BindView field and wires the @OnClick methods.
        ButterKnife.bind(this);

        // After recreation the values come from the bundle written by onSaveInstanceState; on
        // first launch they come from the starting intent.
        if (savedInstanceState != null)
        {
            // The generated bind throws IllegalStateException if any of the three keys is missing
            // from the saved bundle.
            AutoBundle.bind(this, savedInstanceState);
        }
        else
        {
            // Binds from the launch intent instead.
            AutoBundle.bind(this);
        }
        if (getSupportActionBar() != null)
        {
            // Turns on the up arrow in the action bar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // setDisplayOptions with one flag replaces the whole option set, so only the
            // home-as-up option stays on.
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        }
        // Renders the header and sets up the comment box; comments and likes are fetched
        // separately in loadData.
        initData();
    }


    /**
     * Draws everything from mWallPost and the current user's settings; it makes no network
     * request.
     */
    @SuppressWarnings("RedundantCast")
    private void initData()
    {
        // Creates the list that the adapters and new comments share, if it does not exist yet.
        if (mWallCommentsList == null)
        {
            mWallCommentsList = new ArrayList<>();
        }
        // With no post, the header is skipped, but the comment box below is still set up.
        if (mWallPost != null)
        {
            // Role value 1 shows the poster's title line; any other value hides it.
            if (mWallPost.posterData_instructor_role == 1)
            {
                posterTitle.setVisibility(View.VISIBLE);
            }
            else
            {
                posterTitle.setVisibility(View.GONE);
            }
            // The name is parsed as HTML. The avatar below uses posterData_picture_thumbnail_url
            // when it is non-null and otherwise falls back to posterData_picture, drawn at 50 by
            // 50 with the name.
            posterName.setText(Html.fromHtml(mWallPost.posterData_fullname));
            ((KalturaImage) posterImage).getImageThumbByEntryIdWithPosterName((mWallPost.posterData_picture_thumbnail_url !=
                                                                               null) ?
                                                                                 mWallPost.posterData_picture_thumbnail_url :
                                                                                 mWallPost.posterData_picture,
                                                                              50,
                                                                              50,
                                                                              mWallPost.posterData_fullname);
            // Hands the post and posterMessage to WallUtils for the wall-link text.
            WallUtils.processWallLink(this, mWallPost, posterMessage);

            // Date precedence: dateNewPost first; then date_updated, parsed to milliseconds and
            // formatted here; then the server's preformatted date_updated_formatted.
            if (mWallPost.dateNewPost != null)
            {
                WallUtils.goneIfNull(date, mWallPost.dateNewPost);
            }
            else if (mWallPost.date_updated != null)
            {
                // Converts the raw date string to milliseconds using time zones; -1 signals the
                // conversion failed.
                long dateUpdated = DateUtils.getDateTimeWithTimezonesInMs(this, mWallPost.date_updated);
                // Only a successful conversion is formatted locally. On -1 the code falls back to
                // the preformatted string.
                if (dateUpdated != -1)
                {
                    WallUtils.goneIfNull(date, Utils.formatDateForWall(this, dateUpdated));
                }
                else
                {
                    // Fallback used when the raw date could not be converted.
                    WallUtils.goneIfNull(date, mWallPost.date_updated_formatted);
                }
            }
            else
            {
                // Used when neither dateNewPost nor date_updated is set.
                WallUtils.goneIfNull(date, mWallPost.date_updated_formatted);
            }
            // display the post body (only if it is not empty)
            WallUtils.goneIfNull(post,
                                 Html.fromHtml(mWallPost.post_text,
                                               new WallUtils.URLImageParser(post, this),
                                               new WallUtils.ListTagHandler()));

            // The body text is set first, so the links are added to the text already parsed from
            // HTML.
            post.setLinksClickable(true);
            // Colours the links with the app's link colour.
            post.setLinkTextColor(ContextCompat.getColor(this, R.color.link_color));
            // Marks web addresses and email addresses in the body as clickable links.
            Linkify.addLinks(post, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);

            // Draws the recommendations text from the current comment count.
            WallUtils.processRecommendations(this, mWallPost, recommendedText);
            // Hands every attachment view to WallUtils together with the PubnubController
            // instance; this is the only place the attachment views are filled.
            WallUtils.processWallAttachment(this,
                                            mWallPost,
                                            PubnubController.getInstance(this),
                                            containerImage,
                                            postDataImage,
                                            postDataPlayButton,
                                            attachmentTitle,
                                            attachmentEncodingContainer);
        }
        // Shows the current user's name beside the comment box.
        commentPosterName.setText(CampusConfig.getInstance(this).getUserName());

        // Whitespace counts as empty. For example, "  " trims to length 0, so the button starts
        // disabled; "hi" gives 2, so it is enabled.
        commentButton.setEnabled(addCommentView.getText().toString().trim().length() > 0);
        // Gives the post button the app-theme gradient selector as its background.
        commentButton.setBackground(ContextCompat.getDrawable(this, R.drawable.gradient_button_app_theme_selector));

        // Registered after the initial state is set, so later edits keep the button in step
        // through afterTextChanged.
        addCommentView.addTextChangedListener(this);
        // Shows the comment box.
        addCommentView.setVisibility(View.VISIBLE);
        // Opens the keyboard on the comment box.
        Utils.showKeyboard(this, addCommentView);

        ((KalturaImage) commentPosterImage).getImageThumbByEntryIdWithPosterName(CampusConfig.getInstance(this).getUserPicture(),
                                                                                 50,
                                                                                 50,
                                                                                 CampusConfig.getInstance(this).getUserName());

        // One instance serves all three text views. This activity is passed in as the
        // LinkRoutingCallback, so link taps reach onLinkClicked, onUnsupportedLinkClicked and
        // onEmailLinkClicked below.
        CustomLinkMovementMethod customLinkMovementMethod = new CustomLinkMovementMethod(this, this);

        // Makes links in the poster's message clickable through the shared movement method.
        posterMessage.setMovementMethod(customLinkMovementMethod);
        // Does the same for links in the post body.
        post.setMovementMethod(customLinkMovementMethod);
        ((TextView) attachmentTitle).setMovementMethod(customLinkMovementMethod);
        // Only the layout manager is set here; the adapter is attached later, by appendComments or
        // by the first posted comment.
        mRecyclerView.setLayoutManager(new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false, TAG));
    }


    /**
     * Returns null until an adapter has been built.
     */
    public WallCommentsAdapter getAdapter()
    {
        return mAdapter;
    }

    /**
     * Left empty: no empty view is shown when there are no comments.
     */
    @Override
    public void setEmptyView(String emptyText)
    {
        //NOT IMPLEMENTED
    }

    /**
     * Does nothing when no post is bound. Otherwise it fetches comments and likes in one request
     * keyed by wall_feed_item_id.
     */
    @Override
    protected void loadData()
    {
        if (mWallPost != null )
        {

        // Requests comments and likes together and hands the reply to appendComments.
        CampusConfig.getInstance(this).getWallCommentsAndLikes(mWallPost.wall_feed_item_id,
                                                               new ActivityHandledDataRequestCallback<BaseResponse<WallPostCommentLikeCombinedDTO>>(this, this)
                                                               {
                                                                   @Override
                                                                   public void onHandledResult(
                                                                           BaseResponse<WallPostCommentLikeCombinedDTO> combinedDTOBaseResponse)
                                                                   {
                                                                       // Only the first element of the reply body is used.
                                                                       appendComments(combinedDTOBaseResponse.body[0]);
                                                                   }


                                                                   @Override
                                                                   public void onHandledException(Exception ex)
                                                                   {
                                                                       // A failed request only clears the loading state;
                                                                       // the current list stays as it is.
                                                                       setLoading(false);
                                                                   }
                                                               });
        }
    }


    /**
     * Rebuilds the whole screen state from a server reply: the likes, a new comment list, and a
     * new adapter.
     */
    private void appendComments(final WallPostCommentLikeCombinedDTO combinedDTO)
    {
        // appendLikes returns the likes list and sets interactionHistory's visibility. The likes
        // are copied into the shared list that the users list opens.
        setWallLikesList(WallUtils.appendLikes(this, interactionHistory, combinedDTO.likes));
        // Visible likes open the section even when there are no comments.
        if (interactionHistory.getVisibility() == View.VISIBLE)
        {
            // Opens the likes and comments section because likes are shown.
            likesCommentsContainer.setVisibility(View.VISIBLE);
        }

        // A fresh list replaces the old one, so comments held only on this device, such as ones
        // still awaiting a reply, are dropped from view.
        mWallCommentsList = new ArrayList<>();

        // The count is reset only when comments exist. For example, with 3 returned
        // num_of_comments becomes 3; with none, the old count is kept.
        if (combinedDTO.hasComments())
        {
            // Copies every returned comment into the new list.
            mWallCommentsList.addAll(combinedDTO.comments);
            // Sets the stored comment count to the number returned by the server.
            mWallPost.num_of_comments = combinedDTO.comments.size();
            // Opens the section whenever the reply contains comments.
            likesCommentsContainer.setVisibility(View.VISIBLE);
            // Redraws the recommendations text from the reset count.
            WallUtils.processRecommendations(this, mWallPost, recommendedText);
        }
        // Built fresh on every load. The arguments match the ones used in onPostNewCommentClick.
        mAdapter = new WallCommentsAdapter(mWallPost.wall_post_id,
                                           mWallPost.wall_feed_item_id,
                                           WallUtils.getWallContextId(this, mWallPost, mWallType),
                                           mWallType,
                                           this,
                                           mWallCommentsList);
        // Replaces whatever adapter the list view had before.
        mRecyclerView.setAdapter(mAdapter);
        // Asks the list view to redraw every row.
        mRecyclerView.getAdapter().notifyDataSetChanged();
    }


    /**
     * this method creates locally a new wall comment. it DOES NOT calls to the API.
     *
     * @param commentBodyText
     *         the text to add as comment
     * @return the wall comment created (it is not added to the wall comments list).
     */
    protected WallCommentDTO createWallComment(String commentBodyText)
    {
        // Despite its name, this variable holds a comment, not a post.
        WallCommentDTO wallPost = new WallCommentDTO();
        // Reads the current user's id, picture and name from this settings instance.
        CampusConfig instance = CampusConfig.getInstance(this);

        // A new comment starts with no likes and is not liked by the user.
        wallPost.iLike = 0;
        wallPost.numOfLikes = 0;
        // Marks the current user as the author.
        wallPost.posterDataId = instance.getUserId();
        wallPost.commentText = commentBodyText;

        // The same moment is stored twice: as a Date and as a formatted string.
        Calendar today = GregorianCalendar.getInstance();
        // Stores the raw time of creation on the comment.
        wallPost.dateNewComment = today.getTime();

        //date is already formatted on the client side
        String udpateStr = Utils.formatDateForWall(this, today.getTimeInMillis());
        // Appends a middle-dot separator. For example, a formatted date D is stored as D followed
        // by " · ".
        wallPost.dateUpdated = udpateStr + " \u00b7 ";
        // Copies the user's picture onto the comment.
        wallPost.posterDataPicture = instance.getUserPicture();
        // Copies the user's name onto the comment.
        wallPost.posterDataFullName = instance.getUserName();

        return wallPost;
    }


    /**
     * Creates the list on first use so callers never receive null.
     */
    private List<WallLikeDTO> getWallLikesList()
    {
        if (mWallLikesList == null)
        {
            mWallLikesList = new ArrayList<>();
        }
        return mWallLikesList;
    }


    /**
     * Clears and refills the one list instance instead of replacing it.
     */
    private void setWallLikesList(List<WallLikeDTO> updatedList)
    {
        getWallLikesList().clear();
        getWallLikesList().addAll(updatedList);
    }


    /**
     * Ignored when offline or when the event belongs to another wall type. Both request outcomes
     * are dropped, and no local state is changed here.
     */
    public void onEvent(@NonNull WallCommentRecommendUnrecommendEvent event)
    {
        if (!Utils.isOnline(this) || !event.wallType.equalsIgnoreCase(mWallType))
        {
            return;
        }
        // One empty callback is shared by both the like request and the delete-like request.
        HandledDataRequestCallback<BaseResponse<Void>> dataRequestCallback = new ActivityHandledDataRequestCallback<BaseResponse<Void>>(this,
                                                                                                                                        this)
        {
            @Override
            public void onHandledResult(BaseResponse<Void> voidBaseResponse)
            {
            }


            @Override
            public void onHandledException(Exception ex)
            {
            }
        };
        // true sends a like using the event's context id; false deletes the like using only the
        // feed item and comment ids.
        if (event.recommend)
        {
            // Sends the like with the post, feed item, context and comment ids taken from the
            // event.
            CampusConfig.getInstance(this)
                        .likeWallComment(event.wallPostId,
                                         event.wallFeedItemId,
                                         event.wallContextId,
                                         event.wallComment.commentId,
                                         event.wallType,
                                         dataRequestCallback);
        }
        else
        {
            // Removes the like for this comment on this feed item.
            CampusConfig.getInstance(this)
                        .deleteWallCommentLike(event.wallFeedItemId, event.wallComment.commentId, dataRequestCallback);
        }
    }


    /**
     * Same online and wall-type checks. The context id comes from this screen's post, not from the
     * event.
     */
    public void onEvent(@NonNull WallCommentRemoveEvent event)
    {
        if (!Utils.isOnline(this) || !event.wallType.equalsIgnoreCase(mWallType))
        {
            return;
        }
        // Asks the server to delete the comment, using this screen's context id and the event's
        // comment and feed item ids.
        CampusConfig.getInstance(this).deleteWallComment(WallUtils.getWallContextId(this, mWallPost, mWallType),
                                                         event.wallComment.commentId,
                                                         event.wallFeedItemId,
                                                         event.wallType,
                                                         new ActivityHandledDataRequestCallback<BaseResponse<Void>>(this, this)
                                                         {
                                                             @Override
                                                             public void onHandledResult(BaseResponse<Void> voidBaseResponse)
                                                             {
                                                                 // The count never drops below zero. For example, 1
                                                                 // becomes 0, and 0 stays 0.
                                                                 if (mWallPost.num_of_comments > 0)
                                                                 {
                                                                     mWallPost.num_of_comments--;
                                                                 }
                                                                 // Redraws the recommendations text after a
                                                                 // successful delete.
                                                                 WallUtils.processRecommendations(WallCommentsActivity.this,
                                                                                                  mWallPost,
                                                                                                  recommendedText);
                                                             }


                                                             @Override
                                                             public void onHandledException(Exception ex)
                                                             {
                                                             }
                                                         });
    }


    /**
     * Saves the three bundle fields, including the locally updated num_of_comments.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Lets the base class save its state first.
        super.onSaveInstanceState(outState);
        // pack throws IllegalStateException if mWallPost or mWallType is null.
        AutoBundle.pack(this, outState);
    }


    /**
     * Required by TextWatcher but unused.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
        // not implemented
    }


    /**
     * Required by TextWatcher but unused.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // not implemented
    }


    /**
     * Runs on every edit, including the clearing done after a post.
     */
    @Override
    public void afterTextChanged(Editable s)
    {
        // Uses the same trimmed-length rule as initData, so whitespace-only text keeps the button
        // disabled.
        commentButton.setEnabled(addCommentView.getText().toString().trim().length() > 0);
    }


    /**
     * Needs a query string: a URL without "?" leaves params null, and nothing happens for any page
     * type.
     */
    @Override
    public void onLinkClicked(LinkRoutingContainer route)
    {
        // Stays null unless the URL has a query string.
        Map<String, String> params = null;

        // Reads the URL and the page type from the route.
        final String url = route.getUrl();
        final CustomLinkMovementMethod.LMSPageContainer type = route.getType();

        // Only URLs with a query string are parsed.
        if (url.contains("?"))
        {
            //Add all params to a map, in order to facilitate access
            params = Utils.getQueryMap(url.substring(url.indexOf("?") + 1));
        }

        // Only parsed URLs are routed.
        if (params != null)
        {
            // Copied into a final variable so the callbacks below can read it.
            final Map<String, String> finalParams = params;
            // Page types without a case here do nothing.
            switch (type.LMSType)
            {
                // For courses, a non-empty course_id overrides id. For example,
                // "?id=5&course_id=9" routes to course 9.
                case Courses:
                    // An empty course_id is ignored and any existing id is kept.
                    if (finalParams.get("course_id") != null && !finalParams.get("course_id").isEmpty())
                    {
                        // Copies course_id into id.
                        finalParams.put("id", finalParams.get("course_id"));
                    }

                    // The popup stays up until one of the callbacks below hides it.
                    showPopupLoadingBar();
                    // Fetches the user's courses and checks whether the linked course is among
                    // them.
                    CampusConfig.getInstance(this)
                                .getMyCoursesRequest(true,
                                                     "all",
                                                     new ActivityHandledDataRequestCallback<BaseResponse<CoursesDTO>>(this, this)
                                                     {
                                                         @Override
                                                         public void onHandledResult(final BaseResponse<CoursesDTO> coursesDTOBaseResponse)
                                                         {
                                                             // Hides the popup before routing.
                                                             hideLoadingBar();
                                                             // Becomes true only when a matching course is
                                                             // opened.
                                                             boolean enrolledIn = false;

                                                             // Opens the first match. For example, id "42" passes
                                                             // the pattern, and a course with id 42 opens with
                                                             // the group parameter, which may be null, and a
                                                             // final argument of 0.
                                                             for (CoursesDTO courseItem : coursesDTOBaseResponse.body)
                                                             {
                                                                 // The Integer from valueOf is unboxed for ==, so the
                                                                 // ids are compared numerically; a non-numeric id matches no course.
                                                                 if (finalParams.get("id") != null && finalParams.get("id").matches("-?\\d{1,9}") && courseItem.id ==
                                                                                                      Integer.valueOf(finalParams.get("id")))
                                                                 {
                                                                     //The user is enrolled on the course, so we route
                                                                     RoutingManager.openCourse(courseItem.fullname,
                                                                                               courseItem.shortname,
                                                                                               finalParams.get("id"),
                                                                                               finalParams.get("group"),
                                                                                               WallCommentsActivity.this,
                                                                                               TAG,
                                                                                               0);
                                                                     // Records the match, then stops the loop.
                                                                     enrolledIn = true;
                                                                     break;
                                                                 }
                                                             }

                                                             // Also reached when id is missing or non-numeric,
                                                             // since then nothing can match.
                                                             if (!enrolledIn)
                                                             {

                                                                 // Shows a toast saying the user has no access to the
                                                                 // course.
                                                                 RoutingManager.redirectionErrorToast(WallCommentsActivity.this,
                                                                                                      getString(R.string.course_no_access_error));
                                                             }
                                                         }


                                                         @Override
                                                         public void onHandledException(Exception ex)
                                                         {
                                                             // A failed lookup only hides the popup; no message
                                                             // is shown.
                                                             hideLoadingBar();
                                                         }
                                                     });
                    break;
                // A missing or non-numeric id makes Integer.valueOf throw NumberFormatException;
                // it is logged and no profile opens.
                case Profile:
                    try
                    {
                        // Opens the profile whose id comes from the link.
                        RoutingManager.openProfile(this, Integer.valueOf(finalParams.get("id")));
                    }
                    catch (NumberFormatException ex)
                    {
                        // Logs the parse error.
                        CampusLogger.logE(TAG, ex.toString());
                    }
                    // Ends the profile case.
                    break;
                // Looks up the group by the link's type and groupid parameters, with a fixed "0"
                // third argument, and opens the first group in the reply.
                case Groups:
                    // Shows the popup while the group is fetched.
                    showPopupLoadingBar();
                    CampusConfig.getInstance(this)
                                .getGroups(finalParams.get("type"),
                                           finalParams.get("groupid"),
                                           "0",
                                           new ActivityHandledDataRequestCallback<BaseResponse<GroupDTO>>(this, this)
                                           {
                                               @Override
                                               public void onHandledResult(final BaseResponse<GroupDTO> groups)
                                               {
                                                   // Hides the popup before opening the group.
                                                   hideLoadingBar();
                                                   // Opens the first group in the reply.
                                                   RoutingManager.openGroup(WallCommentsActivity.this, groups.body[0], TAG);
                                                   // Clears the loading state after routing.
                                                   setLoading(false);
                                               }


                                               @Override
                                               public void onHandledException(Exception ex)
                                               {
                                                   // On failure, hides the popup, clears the loading
                                                   // state and logs the error.
                                                   hideLoadingBar();
                                                   // Clears the loading state.
                                                   setLoading(false);
                                                   // Logs the exception.
                                                   CampusLogger.logE(TAG, ex.toString());
                                               }
                                           });
                    // Ends the groups case.
                    break;
                // Uses two chained requests: the module id gives the course id and section number,
                // then the coursework of that course is searched for the module.
                case Content:
                    // The id parameter is taken as a module id here.
                    final String moduleId = finalParams.get("id");
                    // The popup stays up across both requests and is hidden only by the inner
                    // callbacks or by an outer failure.
                    showPopupLoadingBar();
                    // First request: finds the course and section for the module and content type.
                    CampusConfig.getInstance(this)
                                .getCourseIdByModuleId(moduleId,
                                                       type.contentType,
                                                       new ActivityHandledDataRequestCallback<BaseResponse<CourseRoutingDTO>>(this, this)
                                                       {
                                                           @Override
                                                           public void onHandledResult(final BaseResponse<CourseRoutingDTO> courseDataResult)
                                                           {
                                                               // Only the first element of the reply body is used.
                                                               final CourseRoutingDTO data = courseDataResult.body[0];
                                                               // Second request: fetches the coursework of that
                                                               // course.
                                                               CampusConfig.getInstance(WallCommentsActivity.this)
                                                                           .getCourseworkRequest(data.courseid,
                                                                                                 new ActivityHandledDataRequestCallback<BaseResponse<CourseworkDTO>>(WallCommentsActivity.this,
                                                                                                                                                                     WallCommentsActivity.this)
                                                                                                 {
                                                                                                     @Override
                                                                                                     public void onHandledResult(
                                                                                                             final BaseResponse<CourseworkDTO> courseworkDTOBaseResponse)
                                                                                                     {
                                                                                                         // Hides the popup when the coursework arrives.
                                                                                                         hideLoadingBar();
                                                                                                         // Position counts modules from 1 within the section.
                                                                                                         // For example, a module found third is opened with
                                                                                                         // position 3.
                                                                                                         int position = 1;
                                                                                                         // The body array is indexed directly by sectionnum,
                                                                                                         // so section n must sit at index n.
                                                                                                         CourseworkDTO courseItem =
                                                                                                                 courseworkDTOBaseResponse.body[data.sectionnum];
                                                                                                         for (CourseModulesDTO
                                                                                                                 courseModulesDTO : courseItem.modules)
                                                                                                         {
                                                                                                             // Compares module ids numerically after unboxing.
                                                                                                             if (courseModulesDTO.moduleid ==
                                                                                                                 Integer.valueOf(moduleId))
                                                                                                             {
                                                                                                                 //We found the module, so we route the user
                                                                                                                 RoutingManager.openContent(WallCommentsActivity.this,
                                                                                                                                            courseModulesDTO,
                                                                                                                                            data.courseid,
                                                                                                                                            data.sectionnum,
                                                                                                                                            position);
                                                                                                                 // Stops at the first matching module.
                                                                                                                 break;
                                                                                                             }
                                                                                                             // Moves the position to the next module.
                                                                                                             position++;
                                                                                                         }
                                                                                                     }


                                                                                                     @Override
                                                                                                     public void onHandledException(
                                                                                                             final Exception ex)
                                                                                                     {
                                                                                                         // On failure, hides the popup and logs the error.
                                                                                                         hideLoadingBar();
                                                                                                         // Logs the exception.
                                                                                                         CampusLogger.logE(TAG,
                                                                                                                           ex.toString());
                                                                                                     }
                                                                                                 });
                                                           }


                                                           @Override
                                                           public void onHandledException(Exception ex)
                                                           {
                                                               // A failure in the first request also hides the
                                                               // popup and logs the error.
                                                               hideLoadingBar();
                                                               // Logs the exception.
                                                               CampusLogger.logE(TAG, ex.toString());
                                                           }
                                                       });
                    // Ends the content case.
                    break;
            }
        }
    }


    /**
     * Links the movement method cannot route are opened in an external browser.
     */
    @Override
    public void onUnsupportedLinkClicked(String url)
    {
        // Hands the URL to the external browser.
        RoutingManager.openExternalBrowser(this, url);
    }

    /**
     * Email links are handed to RoutingManager with the address.
     */
    @Override
    public void onEmailLinkClicked(String email)
    {
        // Opens email for the given address.
        RoutingManager.onEmailShouldOpen(this, email);
    }


}
