/*
 * Binds one chat Message to a RecyclerView row and styles it. The listener constructors initialise
 * Paper storage, read the saved language, corner radius and chat color, and look up the row's
 * child views. setData then sets the relative time and the group-chat sender labels, aligns the
 * bubble to the end for the current user's messages or to the start for others, and gets the
 * bubble background from getShape. getShape builds the rounded background and also sets
 * sender-avatar visibility and entry animations. The remaining helpers pass clicks and link taps
 * to an OnMessageItemClick listener and send download requests as local broadcasts.
 */
package com.pelvelio.firesocial.viewHolders;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.interfaces.OnMessageItemClick;
import com.pelvelio.firesocial.models.AttachmentTypes;
import com.pelvelio.firesocial.models.DownloadFileEvent;
import com.pelvelio.firesocial.models.Message;
import com.pelvelio.firesocial.utils.GeneralUtils;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.marlonlom.utilities.timeago.TimeAgo;
import com.github.marlonlom.utilities.timeago.TimeAgoMessages;

import de.hdodenhof.circleimageview.CircleImageView;

import io.paperdb.Paper;

import java.util.Locale;

import net.cachapa.expandablelayout.ExpandableLayout;

public class BaseMessageViewHolder extends RecyclerView.ViewHolder {
    protected static int lastPosition;
    /**
     * -1 means not yet computed. It is static, so the first listener constructor fills it and
     * every later holder reuses it as the margin that leaves room for the avatar.
     */
    private static int _48dpInPx = -1;
    /**
     * Recomputed by every listener constructor. setData uses it to clear a margin before the 48dp
     * margin is applied to the other side.
     */
    private static int _0dpInPx = -1;
    protected Context context;
    TextView text, time, senderName, senderUserName;
    LinearLayout ll, cardView;
    CircleImageView senderImage;
    ExpandableLayout expandableLayoutTime, expandableLayoutSeen;
    ImageView seenImage;
    protected View newMessageView;
    public static boolean animate = false;
    /**
     * Set by setData and read by the click and download helpers. It stays null until the first
     * bind, which onItemClick checks for.
     */
    private Message message;
    private OnMessageItemClick itemClickListener;
    /**
     * This constructor stores the value it is given, and the listener constructors fix it at 6.
     * setData returns at once when it equals AttachmentTypes.NONE_TYPING.
     */
    private int chatColor, attachmentType ;
    /**
     * myId is replaced on every setData call and isMine2 compares against it. languageAtStartup
     * keeps "ar" unless Paper holds a "language" value.
     */
    private String myId, languageAtStartup = "ar";
    /**
     * The radius is in pixels. It is replaced by the stored "chatCornersRadius" value when one
     * exists.
     */
    private int cornerRadius = 50;

    /**
     * Stores only the attachment type. No views are looked up and Paper is not initialised here,
     * so the view fields stay null.
     */
    public BaseMessageViewHolder(View itemView, int attachmentType) {
        super(itemView);
        this.attachmentType = attachmentType;
    }

    public BaseMessageViewHolder(View itemView, OnMessageItemClick itemClickListener) {
        super(itemView);
        // Paper.init must run before the Paper.book() reads below.
        Paper.init(itemView.getContext());

        if(itemClickListener!=null)
            this.itemClickListener = itemClickListener;
        languageAtStartup = Paper.book().read("language", "ar");

        attachmentType = 6;
        // A null read means the preference was never saved, so the default of 50 is kept.
        // Otherwise the stored boxed value is cast to int.
        cornerRadius = Paper.book().read("chatCornersRadius") == null ? cornerRadius : (int) Paper.book().read("chatCornersRadius");
        chatColor = Paper.book().read("chatColor") == null ? itemView.getContext().getResources().getColor(R.color.colorPrimary) : (int) Paper.book().read("chatColor");
        this.context = itemView.getContext();
        time = itemView.findViewById(R.id.time);
        text = itemView.findViewById(R.id.text);
        senderName = itemView.findViewById(R.id.senderName);
        senderUserName = itemView.findViewById(R.id.senderUserName);
        cardView = itemView.findViewById(R.id.card_view);
        expandableLayoutTime = itemView.findViewById(R.id.expandableLayoutTime);
        // Both panels start collapsed. The text click listener set in setData toggles them open.
        expandableLayoutTime.collapse();
        expandableLayoutSeen = itemView.findViewById(R.id.expandableLayoutSeen);
        expandableLayoutSeen.collapse();
        seenImage = itemView.findViewById(R.id.seenImage);
        senderImage = itemView.findViewById(R.id.senderImage);
        if (_48dpInPx == -1)
            _48dpInPx = GeneralUtils.dpToPx(itemView.getContext(), 48);

        _0dpInPx = GeneralUtils.dpToPx(itemView.getContext(), 0);
    }

    /**
     * Delegates, then assigns the listener again even when it is null, which the delegate's null
     * check would skip. newMessage is kept only while newMessageView is still null.
     */
    public BaseMessageViewHolder(View itemView, View newMessage, OnMessageItemClick itemClickListener) {
        this(itemView, itemClickListener);
        this.itemClickListener = itemClickListener;
        this.attachmentType = 6;
        if (newMessageView == null) this.newMessageView = newMessage;
    }

    /**
     * Compares the sender id with the myId set by the latest setData. Before any bind, myId is
     * null and the result is false.
     */
    protected boolean isMine2(Message msg) {
        if (msg.getSenderId().equals(myId))
            return true;
        else return false;

    }

    /**
     * Order matters here: myId and this.message must be set before isMine2 and getShape run,
     * because getShape reads the field rather than its parameter.
     */
    public void setData(Message message, int position, byte[] imageBytes, String myId, String lastMsgId) {
        this.myId = myId;
        //If invalid message fot this user
        if (attachmentType == AttachmentTypes.NONE_TYPING)
            return;

        //Set message to be the current message, we will use it in click listener
        this.message = message;
        //Time
        Locale locale = Locale.forLanguageTag(languageAtStartup);

        TimeAgoMessages messages = new TimeAgoMessages.Builder().withLocale(locale)
                .build();
        // The TimeAgo text is localised with the locale built from the stored language tag.
        String date = TimeAgo.using(message.getDate(), messages);

        time.setText(date);
        // Recipient ids that start with "group" mark group chats. Sender labels appear only there,
        // and only for other people's messages.
        if (message.getRecipientId().startsWith("group")) {
            //If the message come from me, Don't set user name
            if (isMine2(message)) {
                //If this message is mine in GroupChat
                senderUserName.setVisibility(View.GONE);
                senderName.setVisibility(View.GONE);

            } else {
                //if this message not mine in GroupChat
                //Handel Users' Names
                senderName.setText(message.getSenderName());
                senderName.setVisibility(View.VISIBLE);
                senderUserName.setText(message.getSenderStatus());
                senderUserName.setVisibility(View.VISIBLE);

            }
        } else {
            //personal chat
            senderName.setVisibility(View.GONE);
        }

        //Handel message layout gravite
        View linearLayout = itemView.findViewById(R.id.linearLayoutMessage);

        // The cast requires linearLayoutMessage to sit inside a LinearLayout.
        LinearLayout.LayoutParams layoutParams =
                (LinearLayout.LayoutParams) linearLayout.getLayoutParams();

        if (isMine2(message)) {
            int color = chatColor;
            // A selected message uses the selection color instead of the saved chat color.
            if (message.isSelected())
                color = ContextCompat.getColor(context, R.color.selectedMessageColor);
            //Select View color
            cardView.setBackground(getShape(message, color, true, lastMsgId));
            //Select View Color the text
            changeViewsColor(R.color.white, text);

            //set message gravity
            layoutParams.gravity = Gravity.END;
            //Make space for avatar
            layoutParams.leftMargin = _0dpInPx;
            layoutParams.rightMargin = _0dpInPx;
            layoutParams.leftMargin = _48dpInPx;

            //Set Message seen Check
            if (message.isSent()) {
                //was sent
                if (message.isDelivered())
                    //was delivered
                    seenImage.setImageResource(R.drawable.ic_check_recived);
                else
                    seenImage.setImageResource(R.drawable.ic_check_sent);
            } else
                seenImage.setImageResource(R.drawable.ic_check_wait);
            //Set listener to change the time + seen
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandableLayoutTime.toggle();
                    expandableLayoutSeen.toggle();

                }
            });

            // The current user's own messages never show an avatar.
            senderImage.setVisibility(View.GONE);

        } else {
            //Set image visibility
            senderImage.setVisibility(View.INVISIBLE);
            // generate background color based on sender id
            ColorGenerator generator = ColorGenerator.MATERIAL;
            // The sender id hash is formatted as uppercase hex. For example, 255 gives "#FF" and
            // -1 gives "#FFFFFFFF". ColorGenerator picks a palette color from this key, so each
            // sender keeps the same color.
            String string = String.format("#%X", message.getSenderId().hashCode());
            int colorBg = generator.getColor(string);
            //Handel sender Image
            if (!message.getRecipientId().startsWith("group")) {

                // With no image bytes and an empty sender name, the avatar keeps whatever image
                // the recycled view last held.
                if (imageBytes == null) {
                    //If there isn't image
                    //Create drawable out of the name's first Char
                    if (message.getSenderName().length() != 0) {
                        // Builds a 50x50 px round avatar from the upper-cased first letter of the
                        // name, on the sender color.
                        TextDrawable drawable =
                                TextDrawable
                                        .builder()
                                        .beginConfig()
                                        .width(50)
                                        .height(50)
                                        .toUpperCase()
                                        .endConfig()
                                        .buildRound(message.getSenderName().substring(0, 1),
                                                colorBg);
                        //Set thr drawable
                        senderImage.setImageDrawable(drawable);
                    }
                } else {
                    //If there is image
                    Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                    //Set the image
                    senderImage.setImageBitmap(bmp);
                }
            } else {
                //Make visibility for the user's Image as INVISIBLE, because we are in a group
                senderImage.setVisibility(View.INVISIBLE);
                //MakeUI fix for group chat
                senderName.setTextColor(colorBg);
            }


            // No default is given, so the "theme" key must be stored. Any value other than "light"
            // selects the dark colors.
            String theme = Paper.book().read("theme");
            int color;
            if (theme.equals("light")) {
                if (message.isSelected())
                    color = ContextCompat.getColor(context, R.color.selectedMessageColor);
                else
                    color = ContextCompat.getColor(context, R.color.White);
            } else {
                if (message.isSelected())
                    color = ContextCompat.getColor(context, R.color.selectedMessageColor);
                else
                    color = ContextCompat.getColor(context, R.color.DarkLight);
            }

            cardView.setBackground(getShape(message, color, false, lastMsgId));
            //set text color based on theme
            changeViewsColor(theme.equals("light") ? R.color.Black : R.color.White, text);

            //set message gravity
            layoutParams.gravity = Gravity.START;
            //Make space for avatar
            layoutParams.rightMargin = _0dpInPx;
            // Net result is left 0 and right 48dp, so the bubble sits at the start side.
            layoutParams.leftMargin = _0dpInPx;
            layoutParams.rightMargin = _48dpInPx;

            //Set listener to change the time
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandableLayoutTime.toggle();
                }
            });

        }
    }

    /**
     * true reports a click and false a long click. Nothing is sent before the first bind or when
     * no listener is set. getAdapterPosition returns NO_POSITION (-1) when the holder is detached
     * from the adapter.
     */
    void onItemClick(boolean isClick) {
        if (itemClickListener != null && message != null) {
            if (isClick) itemClickListener.OnMessageClick(this.message, getAdapterPosition());
            else itemClickListener.OnMessageLongClick(this.message, getAdapterPosition());
        }
    }

    /**
     * Empty links are ignored.
     */
    void onLinkClick(String link) {
        if (itemClickListener != null && !link.equals(""))
            itemClickListener.OnLinkClick(link);
    }

    /**
     * The event rides in the "data" extra. LocalBroadcastManager delivers it only to receivers in
     * this process registered for this action.
     */
    void broadcastDownloadEvent(DownloadFileEvent downloadFileEvent){
        Intent intent = new Intent("com.pelvelio.firesocial.DOWNLOAD_EVENT");
        intent.putExtra("data", downloadFileEvent);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Besides returning the background, this method changes senderImage visibility and starts
     * animations. It reads the message field, which setData has already set to the same object as
     * msg.
     */
    private Drawable getShape(Message msg, int color, boolean isNewMessage, String lastMsgId) {
        // All three gradient colors are the same, so the fill is solid and the gradient settings
        // have no visible effect.
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TL_BR,
                new int[]{color, color, color});

        gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        //Corners: rt = top left, rr = top right, rb = bottom right, rl = bottom left
        float rt = cornerRadius, rb = cornerRadius, rl = cornerRadius, rr = cornerRadius;

        switch (msg.getRadiusType()) {
            // "TB" keeps all four corners at full radius. For others in personal chats the avatar
            // is shown, fading in over 900 ms when this is lastMsgId. In groups the avatar is
            // hidden.
            case "TB":
                //top
                if (isNewMessage) {
                    rl = cornerRadius;
                    rr = cornerRadius;
                    rb = cornerRadius;
                } else {
                    rr = cornerRadius;
                    rb = cornerRadius;
                    rl = cornerRadius;
                    if (message.getRecipientId().startsWith("group"))
                        senderImage.setVisibility(View.GONE);
                    else if (message.getId().equals(lastMsgId))
                        YoYo.with(Techniques.FadeIn)
                                .onStart(new YoYo.AnimatorCallback() {
                                    @Override
                                    public void call(Animator animator) {
                                        senderImage.setVisibility(View.VISIBLE);
                                    }
                                })
                                .duration(900)
                                .playOn(senderImage);
                    else
                        senderImage.setVisibility(View.VISIBLE);
                }
                    break;
            // "TN" caps one corner at min(cornerRadius, 15). For example, 50 becomes 15 and 10
            // stays 10. Own messages cap bottom-right and others cap bottom-left. In personal
            // chats the avatar stays invisible, as setData left it.
            case "TN":
                //TOP without bootom
                if (isNewMessage) {
                    rt = cornerRadius;
                    rl = cornerRadius;
                    rb = Math.min(cornerRadius, 15);
                    rr = cornerRadius;
                } else {
                    rt = cornerRadius;
                    rl = Math.min(cornerRadius, 15);
                    rb = cornerRadius;
                    rr = cornerRadius;

                    if (message.getRecipientId().startsWith("group"))
                        //In a group, hide the sender image
                        senderImage.setVisibility(View.GONE);



                }
                    break;
            // "NB" caps top-right for own messages and top-left for others. Own unsent messages
            // scale in from the right. Others always scale in from the left and show the avatar in
            // personal chats, fading it in on the last message.
            case "NB":
                if (isNewMessage) {
                    rt = cornerRadius;
                    rl = cornerRadius;
                    rb = cornerRadius;
                    if (!message.isSent()) {
                        Animation scale_in_right = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.scale_in_right);
                        itemView.findViewById(R.id.card_view).setAnimation(scale_in_right);
                    }
                    rr = Math.min(cornerRadius, 15);

                } else {
                    rt = Math.min(cornerRadius, 15);
                    rr = cornerRadius;
                    rl = cornerRadius;
                    rb = cornerRadius;
                    Animation scale_in_left = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.scale_in_left);
                    itemView.findViewById(R.id.card_view).setAnimation(scale_in_left);

                    if (!message.getRecipientId().startsWith("group")) {
                        //Set image visibility
                        if (message.getId().equals(lastMsgId))
                            //If it was the last message
                            YoYo.with(Techniques.FadeIn)
                                    .onStart(new YoYo.AnimatorCallback() {
                                        @Override
                                        public void call(Animator animator) {
                                            senderImage.setVisibility(View.VISIBLE);
                                        }
                                    })
                                    .duration(900)
                                    .playOn(senderImage);

                        else
                            senderImage.setVisibility(View.VISIBLE);


                    } else
                        //In a group, hide the sender image
                        senderImage.setVisibility(View.GONE);

                }
                break;

            // Any other type caps both right corners for own messages and both left corners for
            // others. In personal chats the avatar of the last message fades out to INVISIBLE.
            default:
                if (isNewMessage) {
                    rt = cornerRadius;
                    rl = cornerRadius;
                    rb = Math.min(cornerRadius, 15);
                    rr = Math.min(cornerRadius, 15);
                } else {
                    rt = Math.min(cornerRadius, 15);
                    rr = cornerRadius;
                    rl = Math.min(cornerRadius, 15);
                    rb = cornerRadius;

                    if (!message.getRecipientId().startsWith("group")) {
                        //Fade out the sender image on the last message
                        if (message.getId().equals(lastMsgId)) {
                            YoYo.with(Techniques.FadeOut)
                                    .onEnd(new YoYo.AnimatorCallback() {
                                        @Override
                                        public void call(Animator animator) {
                                            senderImage.setVisibility(View.INVISIBLE);

                                        }
                                    })
                                    .duration(900)
                                    .playOn(senderImage);
                        }
                    }
                }
                break;
        }

        // GradientDrawable takes an x and y radius for each corner, in the order top-left,
        // top-right, bottom-right, bottom-left.
        gradientDrawable.setCornerRadii(new float[]{rt, rt, rr, rr, rb, rb, rl, rl});
        gradientDrawable.setGradientCenter(0, 0.45f);

        return gradientDrawable;
    }

    /**
     * Builds the event from the bound message's attachment type, attachment and current adapter
     * position, so it needs setData to have run first.
     */
    void broadcastDownloadEvent() {
        Intent intent = new Intent("com.pelvelio.firesocial.DOWNLOAD_EVENT");
        intent.putExtra("data", new DownloadFileEvent(message.getAttachmentType(), message.getAttachment(), getAdapterPosition()));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The arguments are color resource ids, each resolved against context, and the same color is
     * applied to every TextView passed in.
     */
    void changeViewsColor(int color, TextView... textViews){
        int colorValue = ContextCompat.getColor(context, color);

        for (TextView v : textViews){
            v.setTextColor(colorValue);
        }
    }

}
