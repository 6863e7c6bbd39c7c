package com.belsario.chat.android.easeui.modules.conversation.delegate;

import android.content.Context;
import android.text.Spannable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.belsario.chat.R;
import com.belsario.chat.android.constant.SpKey;
import com.belsario.chat.android.constant.UrlConstant;
import com.belsario.chat.android.db.DataUtils;
import com.belsario.chat.android.easeui.interfaces.DeleteClickListener;
import com.belsario.chat.android.easeui.interfaces.MyOnStateChangeListener;
import com.belsario.chat.android.easeui.interfaces.OnItemClickListener;
import com.belsario.chat.android.easeui.model.GroupContentEntity;
import com.belsario.chat.android.easeui.model.GroupDetailEntity;
import com.belsario.chat.android.easeui.model.GroupDetailResponse;
import com.belsario.chat.android.easeui.model.LocalUser;
import com.belsario.chat.android.easeui.modules.contact.SlideLayout;
import com.belsario.chat.android.easeui.modules.contact.model.UserEntity;
import com.belsario.chat.android.easeui.modules.contact.model.UserEntityResponse;
import com.belsario.chat.android.easeui.modules.conversation.model.EaseConversationSetStyle;
import com.belsario.chat.android.easeui.utils.ChatTimeUtils;
import com.belsario.chat.android.easeui.utils.EaseSmileUtils;
import com.belsario.chat.android.easeui.utils.ScreenUtil;
import com.belsario.chat.android.model.Message;
import com.belsario.chat.android.utils.SpTools;

import java.util.Objects;

public class EaseConversationDelegate extends EaseDefaultConversationDelegate {
    //会话列表item的点击事件监听
    private OnItemClickListener mOnItemClickListener;

    //侧滑菜单按钮的点击事件
    private DeleteClickListener mDeleteClickListener;

    public EaseConversationDelegate(EaseConversationSetStyle setModel) {
        super(setModel);
    }

    public EaseConversationDelegate(EaseConversationSetStyle setModel, DeleteClickListener deleteClickListenerItemClickListener) {
        super(setModel);
        this.mDeleteClickListener = deleteClickListenerItemClickListener;
    }

    /**
     * Despite its name, sets the listener of a tap on the row (the slide menu's listener comes with
     * the constructor).
     */
    public void setDeleteClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    protected void onBindConViewHolder(ViewHolder holder, final int position, Message message1) {
        //获取存入共享首选项的字体大小比例
        float textSize1 = SpTools.getFloat(holder.mContext, "appTextSize");
        float textSize;
        if (textSize1 < 0) {
            textSize = 1.0f;
        } else {
            textSize = textSize1;
        }

        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(holder.avatar.getLayoutParams());
        marginLayoutParams.setMargins(ScreenUtil.dp2px(holder.mContext, 10), ScreenUtil.dp2px(holder.mContext, 12), 0, 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginLayoutParams);
        layoutParams.height = ScreenUtil.dp2px(holder.mContext, (int) (textSize * 42.0f));
        layoutParams.width = ScreenUtil.dp2px(holder.mContext, (int) (textSize * 42.0f));
        holder.avatar.setLayoutParams(layoutParams);

        int defaultHead = R.drawable.default_avatar;
        holder.name.setTag(message1.getChatKey());
        String userId = SpTools.getString(holder.mContext, SpKey.USERNAME);
        //会话每一条item右侧的已读未读状态
        holder.message_read_state.setVisibility(View.GONE);

        /**
         * 置顶数据处理
         * 查询数据库，判断这一条会话是否为置顶会话
         */
        if (DataUtils.topInTopList(message1.getChatKey(), holder.mContext)) {
            holder.rl_slide_content.setBackgroundColor(holder.mContext.getResources().getColor(R.color.bg_conversation));
            holder.tv_slide_delete2.setText("取消置顶");
        } else {
            holder.rl_slide_content.setBackgroundColor(holder.mContext.getResources().getColor(R.color.white));
            holder.tv_slide_delete2.setText("置顶");
        }

        /**
         * 会话免打扰标志处理
         * 查询数据库，判断这一条会话是否为免打扰
         */
        if (DataUtils.disturbInDisturbList(message1.getChatKey(), holder.mContext)) {
            holder.iv_disturb.setVisibility(View.VISIBLE);
        } else {
            holder.iv_disturb.setVisibility(View.GONE);
        }

        /**
         * 群聊会话的tv_show2标志处理
         * 查询数据库，判断这一条会话是否在show2列表中
         */
        if (DataUtils.inShow2List(holder.mContext, message1.getChatKey()) && "4".equals(message1.getMessageType())) {
            holder.tv_show2.setVisibility(View.VISIBLE);
        } else {
            holder.tv_show2.setVisibility(View.GONE);
        }

        CharSequence timeItem = null;
        /**
         * 最新一条会话的内容，
         * 如果为图片，
         * 显示为[图片]
         */
        if (message1.getFormat() != null) {
            if ("4".equals(message1.getMessageType())) {
                LocalUser localUser = DataUtils.getTargetLocalUser(holder.mContext, message1.getSender());
                String contentname;
                if (message1.getFormat().equals("4")) {
                    //图片消息
                    if (userId.equals(message1.getSender())) {
                        timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext, " [图片]");
                    } else {
                        contentname = localUser == null ? (message1.getSenderName() == null ? message1.getSender() + ": [图片]" : message1.getSenderName() + ": [图片]") : localUser.getXm() + ": [图片]";
                        //会话中显示图片
                        timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext, contentname);
                    }
                } else if (message1.getFormat().equals("5")) {
                    //文件消息
                    if (userId.equals(message1.getSender())) {
                        timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext, "[文件]");
                    } else {
                        contentname = localUser == null ? (message1.getSenderName() == null ? message1.getSender() + ": [文件]" : message1.getSenderName() + ": [文件]") : localUser.getXm() + ": [文件]";
                        timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext, contentname);
                    }
                } else if (message1.getFormat().equals("7")) {
                    //个人名片消息
                    if (userId.equals(message1.getSender())) {
                        timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext, "[个人名片]");
                    } else {
                        contentname = localUser == null ? (message1.getSenderName() == null ? message1.getSender() + ": [个人名片]" : message1.getSenderName() + ": [个人名片]") : localUser.getXm() + ": [个人名片]";
                        timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext, contentname);
                    }
                } else if (message1.getFormat().equals("8")) {
                    //群名片消息
                    String content = message1.getContent();
                    GroupContentEntity groupContentEntity = new Gson().fromJson(content, GroupContentEntity.class);
                    if (userId.equals(message1.getSender())) {
                        timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext, groupContentEntity.getTitle());
                    } else {
                        contentname = localUser == null ? (message1.getSenderName() == null ? message1.getSender() + groupContentEntity.getTitle() : message1.getSenderName() + groupContentEntity.getTitle()) : localUser.getXm() + groupContentEntity.getTitle();
                        timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext, contentname);
                    }

                } else if (message1.getFormat().equals("9")) {
                    //数字名片消息
                    if (userId.equals(message1.getSender())) {
                        timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext, "[数字名片]");
                    } else {
                        contentname = localUser == null ? (message1.getSenderName() == null ? message1.getSender() + ": [数字名片]" : message1.getSenderName() + ": [数字名片]") : localUser.getXm() + ": [数字名片]";
                        timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext, contentname);
                    }
                } else if ("10".equals(message1.getFormat())) {
                    //语音消息
                    if (userId.equals(message1.getSender())) {
                        timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext, "[语音]");
                    } else {
                        contentname = localUser == null ? (message1.getSenderName() == null ? message1.getSender() + ": [语音]" : message1.getSenderName() + ": [语音]") : localUser.getXm() + ": [语音]";
                        timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext, contentname);
                    }
                }else if ("11".equals(message1.getFormat())) {
                    //聊天记录消息
                    if (userId.equals(message1.getSender())) {
                        timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext, "[聊天记录]");
                    } else {
                        contentname = localUser == null ? (
                                message1.getSenderName() == null ? message1.getSender() + ": [聊天记录]" : message1.getSenderName() + ": [聊天记录]")
                                : localUser.getXm() + ": [聊天记录]";
                        timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext, contentname);
                    }
                } else if (message1.getFormat().equals("12")) {
                    if (userId.equals(message1.getSender())) {
                        timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext, "[动画表情]");
                    } else {
                        contentname = localUser == null ? (
                                message1.getSenderName() == null ? message1.getSender() + ": [动画表情]" : message1.getSenderName() + ": [动画表情]")
                                : localUser.getXm() + ": [动画表情]";
                        timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext, contentname);
                    }

                }else if ("4".equals(message1.getMethod())) {
                    if (userId.equals(message1.getSender())) {
                        timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext, message1.getContent());
                    } else {
                        contentname = localUser == null ? (
                                message1.getSenderName() == null ? message1.getSender() + ": " + message1.getContent() : message1.getSenderName() + ": " + message1.getContent())
                                : localUser.getXm() + ": " + message1.getContent();
                        timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext, contentname);
                    }
                }else if ("8".equals(message1.getMethod())) {
                    //撤回消息
                    if (userId.equals(message1.getSender())) {
                        timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext, "您撤回了一条消息");
                    } else {
                        if (localUser != null) {
                            String name = localUser.getXm();
                            String msg = name +"("+message1.getSender()+")撤回了一条消息";
                            timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext,msg);
                        }else {
                            String msg = message1.getSender() +"撤回了一条消息";
                            timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext,msg);
                        }
                    }
                } else {
                    timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext, message1.getContent());
                }
            } else {
                if (message1.getFormat().equals("4")) {
                    //图片消息
                    timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext, "[图片]");
                } else if (message1.getFormat().equals("5")) {
                    //文件消息
                    timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext, "[文件]");
                } else if (message1.getFormat().equals("7")) {
                    //个人名片消息
                    timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext, "[个人名片]");
                } else if (message1.getFormat().equals("8")) {
                    //群名片消息
                    String content = message1.getContent();
                    GroupContentEntity groupContentEntity = new Gson().fromJson(content, GroupContentEntity.class);
                    timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext, groupContentEntity.getTitle());
                } else if (message1.getFormat().equals("9")) {
                    //数字名片消息
                    timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext, "[数字名片]");
                } else if (message1.getFormat().equals("10")) {
                    //语音消息
                    timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext, "[语音]");
                }else if ("11".equals(message1.getFormat())) {
                    //聊天记录消息
                    timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext, "[聊天记录]");
                }else if (message1.getFormat().equals("12")) {
                    timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext, "[动画表情]");
                } else {
                    timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext, message1.getContent());
                }
            }
        } else {
            timeItem = EaseSmileUtils.getSmiledTextForConversation(holder.mContext, message1.getContent());
        }

        String messageType = message1.getMessageType();
        String method = message1.getMethod();

        boolean isFWSFileAssistant = "7".equals(messageType) && "71".equals(method);
        boolean isFWSGroupAssistant = "6".equals(messageType) && "61".equals(method);
        if (isFWSGroupAssistant) {
            holder.bm.setVisibility(View.GONE);
            holder.message_read_state.setVisibility(View.GONE);
            holder.message_mine_single.setVisibility(View.GONE);

            holder.bottom2.setVisibility(View.INVISIBLE);
            holder.bottom1.setVisibility(View.VISIBLE);
            holder.message.setVisibility(View.VISIBLE);
            holder.message.setText(timeItem == null ? "" : timeItem, TextView.BufferType.SPANNABLE);
            Glide.with(holder.mContext).load(R.drawable.icon_group_ass).into(holder.avatar);
            holder.name.setText("群发助手");
        } else if (isFWSFileAssistant) {
            holder.bm.setVisibility(View.GONE);
            holder.message_read_state.setVisibility(View.GONE);
            holder.message_mine_single.setVisibility(View.GONE);
            holder.bottom1.setVisibility(View.VISIBLE);
            holder.bottom2.setVisibility(View.INVISIBLE);
            holder.message.setVisibility(View.VISIBLE);
            holder.message.setText(timeItem == null ? "" : timeItem, TextView.BufferType.SPANNABLE);
            Glide.with(holder.mContext).load(R.drawable.icon_file_ass).into(holder.avatar);
            holder.name.setText("文件传输助手");
        } else {
            //最新一条会话为当前登录用户且消息类型为3,即单聊
            if (userId.equals(message1.getSender()) && "3".equals(message1.getMessageType())) {
                holder.bm.setVisibility(View.GONE);
                holder.message_read_state.setVisibility(View.VISIBLE);
                holder.message_mine_single.setVisibility(View.VISIBLE);

                holder.bottom2.setVisibility(View.VISIBLE);
                holder.bottom1.setVisibility(View.INVISIBLE);
                holder.message.setVisibility(View.GONE);
                if ((message1.getContent() == null || message1.getContent().isEmpty())
                        ||
                        message1.getContent().length() == 0) {
                    holder.message_read_state.setVisibility(View.INVISIBLE);
                    holder.message_mine_single.setVisibility(View.INVISIBLE);
                } else {
                    if (message1.isHasRead()) {
                        holder.message_read_state.setText("[已读]");
                        holder.message_read_state.setTextColor(holder.mContext.getResources().getColor(R.color.ease_conversation_color_item_message));
                    } else {
                        holder.message_read_state.setText("[未读]");
                        holder.message_read_state.setTextColor(holder.mContext.getResources().getColor(R.color.common_blue));
                    }
                    holder.message_mine_single.setText(timeItem, TextView.BufferType.SPANNABLE);
                }
            } else {
                //其他会话
                holder.message_read_state.setVisibility(View.GONE);
                holder.message_mine_single.setVisibility(View.GONE);
                holder.bottom1.setVisibility(View.VISIBLE);
                holder.bottom2.setVisibility(View.INVISIBLE);
                holder.message.setVisibility(View.VISIBLE);
                holder.message.setText(timeItem == null ? "" : timeItem, TextView.BufferType.SPANNABLE);
            }
            //单聊
            if ("3".equals(message1.getMessageType())) {
                holder.bm.setVisibility(View.GONE);
                String sender_name = message1.getName();
                String sender_Header = message1.getHeader();
                if (sender_name != null && !sender_name.isEmpty() && sender_Header != null && !sender_Header.isEmpty()) {
                    Glide.with(holder.mContext).load(sender_Header)
                            .placeholder(defaultHead)
                            .error(defaultHead)
                            .into(holder.avatar);
                    Spannable smiledText = EaseSmileUtils.getSmiledText(holder.mContext, sender_name);
                    holder.name.setText(smiledText == null ? "" : smiledText, TextView.BufferType.SPANNABLE);
                } else {
                    // 获取某一个用户或群组的信息
                    LocalUser localUserByChatKey;
                    if (userId.equals(message1.getSender())) {
                        localUserByChatKey = DataUtils.getTargetLocalUser(holder.mContext, message1.getUserId());
                    } else {
                        localUserByChatKey = DataUtils.getTargetLocalUser(holder.mContext, message1.getSender());
                    }
                    if (localUserByChatKey != null) {
                        String imgUrl = localUserByChatKey.getAvatar();
                        Glide.with(holder.mContext).load(imgUrl)
                                .placeholder(defaultHead)
                                .error(defaultHead)
                                .into(holder.avatar);
                        Spannable smiledText = EaseSmileUtils.getSmiledText(holder.mContext, localUserByChatKey.getXm());
                        holder.name.setText(smiledText == null ? "" : smiledText, TextView.BufferType.SPANNABLE);
                    } else {
                        //获取用户详细信息
                        if (userId.equals(message1.getSender())) {
                            getUserData(message1.getReceiver() == null ? message1.getUserId() : message1.getReceiver(), message1.getChatKey(), holder.mContext, holder.avatar, holder.name);
                        } else {
                            getUserData(message1.getSender(), message1.getChatKey(), holder.mContext, holder.avatar, holder.name);
                        }
                    }
                }
            }
            //群聊
            if ("4".equals(message1.getMessageType())) {
                String sender_name = message1.getName();
                String sender_Header = message1.getHeader();

                if (sender_name != null && !sender_name.isEmpty() && sender_Header != null && !sender_Header.isEmpty()) {
                    String bmys = message1.getBmys();
                    if (bmys != null) {
                        if (bmys.contains("BM")) {
                            holder.bm.setText("部门");
                            holder.bm.setVisibility(View.VISIBLE);
                        } else if (bmys.contains("QY")) {
                            holder.bm.setText("全员");
                            holder.bm.setVisibility(View.VISIBLE);
                        } else {
                            holder.bm.setVisibility(View.GONE);
                        }
                    } else {
                        holder.bm.setVisibility(View.GONE);
                    }
                    Glide.with(holder.mContext).load(sender_Header)
                            .placeholder(defaultHead)
                            .error(defaultHead)
                            .into(holder.avatar);
                    Spannable smiledText = EaseSmileUtils.getSmiledText(holder.mContext, sender_name);
                    holder.name.setText(smiledText == null ? "" : smiledText, TextView.BufferType.SPANNABLE);
                } else {
                    LocalUser userInfo = DataUtils.getTargetLocalUser(holder.mContext, message1.getChatKey());
                    // 获取数据库中的群聊数据
                    if (userInfo != null) {
                        Spannable smiledText = EaseSmileUtils.getSmiledText(holder.mContext, userInfo.getXm());
                        holder.name.setText(smiledText == null ? "" : smiledText, TextView.BufferType.SPANNABLE);
                        Glide.with(holder.mContext).load(userInfo.getAvatar())
                                .placeholder(defaultHead)
                                .error(defaultHead)
                                .into(holder.avatar);
                        String bmys = userInfo.getBmys();

                        if (bmys != null) {
                            if (bmys.contains("BM")) {
                                holder.bm.setText("部门");
                                holder.bm.setVisibility(View.VISIBLE);
                            } else if (bmys.contains("QY")) {
                                holder.bm.setText("全员");
                                holder.bm.setVisibility(View.VISIBLE);
                            } else {
                                holder.bm.setVisibility(View.GONE);
                            }
                        } else {
                            holder.bm.setVisibility(View.GONE);
                            getGroupDetail(message1.getChatKey(), holder.mContext, holder.avatar, holder.name, holder.bm);
                        }
                    } else {
                        getGroupDetail(message1.getChatKey(), holder.mContext, holder.avatar, holder.name, holder.bm);
                    }
                }
            }
            if ("400".equals(message1.getMessageType())) {
                holder.bm.setVisibility(View.GONE);
                holder.message_read_state.setVisibility(View.GONE);

                // 获取会话对应的用户信息
                LocalUser localUserByChatKey = DataUtils.getLocalUserByChatKey(holder.mContext, message1.getChatKey());
                if (localUserByChatKey != null) {
                    Spannable smiledText = EaseSmileUtils.getSmiledText(holder.mContext, localUserByChatKey.getXm());
                    holder.name.setText(smiledText == null ? "" : smiledText, TextView.BufferType.SPANNABLE);
                    String imgUrl = localUserByChatKey.getAvatar();
                    Glide.with(holder.mContext).load(imgUrl)
                            .placeholder(defaultHead)
                            .error(defaultHead)
                            .into(holder.avatar);
                }
            }
        }

        String time = ChatTimeUtils.formatTime(message1.getTimestamp());

        holder.time.setText(time);
        int unreadCount = message1.getUnreadCount();
        if (unreadCount > 0) {
            holder.tv_slide_delete1.setVisibility(View.VISIBLE);
            holder.mUnreadMsgNumber.setVisibility(View.VISIBLE);
            if (unreadCount > 99) {
                holder.mUnreadMsgNumber.setText("99+");
            } else {
                holder.mUnreadMsgNumber.setText(String.valueOf(unreadCount));
            }
        } else {
            holder.tv_slide_delete1.setVisibility(View.GONE);
            holder.mUnreadMsgNumber.setVisibility(View.GONE);
        }
        holder.rl_slide_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(v, position);
            }
        });
        holder.tv_slide_delete1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteClickListener != null) {
                    mDeleteClickListener.onDeleteItemClick(position, 1);
                }
                ((SlideLayout) holder.tv_slide_delete.getParent()).closeMenu();
            }
        });
        holder.tv_slide_delete2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteClickListener != null) {
                    mDeleteClickListener.onDeleteItemClick(position, 2);
                }
                ((SlideLayout) holder.tv_slide_delete.getParent()).closeMenu();
            }
        });
        holder.tv_slide_delete3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteClickListener != null) {
                    mDeleteClickListener.onDeleteItemClick(position, 3);
                }
                ((SlideLayout) holder.tv_slide_delete.getParent()).closeMenu();
            }
        });
        ((SlideLayout) holder.itemView).setOnStateChangeListener(new MyOnStateChangeListener());
    }

    /**
     * 获取群组的详细信息
     *
     * @param chatKey
     * @param context
     * @param avatar
     * @param name
     * @param textView
     */
    private void getGroupDetail(String chatKey, final Context context, final ImageView avatar, final TextView name, final TextView textView) {
        String baseUrl1 = SpTools.getString(context, UrlConstant.BASE_URL);
        OkGo.<String>post(baseUrl1 + UrlConstant.GROUP_DETAIL)//
                .tag(this)//
                .headers("Authorization", SpTools.getString(context, SpKey.TOKEN))//
                .params("userId", SpTools.getString(context, SpKey.USERNAME))
                .params("groupId", chatKey)

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            Gson gson = new Gson();

                            GroupDetailResponse groupDetailResponse = gson.fromJson(response.body(), GroupDetailResponse.class);

                            GroupDetailEntity data = groupDetailResponse.getData();
                            if (data != null) {
                                String bmys = data.getBmys();
                                if (Objects.equals(chatKey, name.getTag())) {
                                    if (bmys != null) {
                                        if (bmys.contains("BM")) {
                                            textView.setText("部门");
                                            textView.setVisibility(View.VISIBLE);
                                        } else if (bmys.contains("QY")) {
                                            textView.setText("全员");
                                            textView.setVisibility(View.VISIBLE);
                                        } else {
                                            textView.setVisibility(View.GONE);
                                        }
                                    } else {
                                        textView.setVisibility(View.GONE);
                                    }

                                    Glide.with(context).load(data.getAvatar()).into(avatar);
                                    Spannable smiledText = EaseSmileUtils.getSmiledText(context, data.getName());
                                    name.setText(smiledText == null ? data.getName() : smiledText, TextView.BufferType.SPANNABLE);
                                }

                                // 保存群聊信息
                                LocalUser localUser = new LocalUser();
                                localUser.setUserId(data.getGroupId());
                                localUser.setXm(data.getName());
                                localUser.setBmys(data.getBmys() == null ? "" : data.getBmys());
                                localUser.setAvatar(data.getAvatar());
                                localUser.setChatKey(data.getGroupId());
                                localUser.setGroupNum(data.getUsers().size());
                                DataUtils.updateLocalUser(context, localUser);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                    }

                });
    }

    /**
     * 获取用户详细信息,保存数据库
     *
     * @param targetUserId
     */
    private void getUserData(String targetUserId, final String chatKey, final Context context, final ImageView avatar, final TextView name) {
        String baseUrl1 = SpTools.getString(context, UrlConstant.BASE_URL);
        OkGo.<String>post(baseUrl1 + UrlConstant.USER_TARGET_INFO)//
                .tag(this)//
                .headers("Authorization", SpTools.getString(context, SpKey.TOKEN))//
                .params("userId", SpTools.getString(context, SpKey.USERNAME))
                .params("targetUserId", targetUserId)

                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            Gson gson = new Gson();
                            UserEntityResponse userEntityResponse = gson.fromJson(response.body(), UserEntityResponse.class);
                            UserEntity user = userEntityResponse.getData().getUser();

                            if (Objects.equals(chatKey, name.getTag())) {
                                Glide.with(context).load(user.getAvatar()).into(avatar);
                                name.setText(user.getXm());
                            }

                            // 保存本地数据库
                            LocalUser localUser = new LocalUser();
                            localUser.setUserId(user.getUserId());
                            localUser.setXm(user.getXm());
                            localUser.setAvatar(user.getAvatar());
                            localUser.setChatKey(chatKey);
                            DataUtils.updateLocalUser(context, localUser);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Log.d("----", "onError: ");
                    }
                });
    }

    @Override
    public boolean isForViewType(Message message, int viewType) {
        return true;
    }
}
