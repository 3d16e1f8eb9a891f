/*
 * Fills a grid of emoji cells from a list of ChatEmojiInfo. A code containing a backslash is shown
 * as written. Any other non-empty code is read as a hexadecimal Unicode code point and turned into
 * its characters. Cells are reused through a GridHodler kept in the view's tag.
 */
package com.evvario.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvario.entity.ChatEmojiInfo;
import com.evvario.ui.R;

import java.util.List;

public class ChatGridAdapter extends BaseAdapter {

    public Context context;
    public LayoutInflater mInflater;
    public List<ChatEmojiInfo> emojiInfos;

    public ChatGridAdapter(Context context,List<ChatEmojiInfo> emojiInfos){
        this.context = context;
        this.emojiInfos = emojiInfos;
        this.mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return emojiInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return emojiInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GridHodler holder = null;
        // A new cell is inflated and its holder stored in the tag; a reused cell gets its holder
        // back from the tag.
        if (convertView == null){
            holder = new GridHodler();
            convertView = mInflater.inflate(R.layout.chat_grid_item,null);
            holder.tv_chat_emoji = convertView.findViewById(R.id.tv_chat_emoji);
            convertView.setTag(holder);
        }else {
            holder = (GridHodler) convertView.getTag();
        }
        // An empty code clears the text, so a reused cell does not show the previous emoji.
        if (!TextUtils.isEmpty(emojiInfos.get(position).getCode())){
            if (emojiInfos.get(position).getCode().contains("\\")){
                holder.tv_chat_emoji.setText(""+emojiInfos.get(position).getCode());
            }else {
                try{
                    // Example: code "1F600" parses in base 16 to 128512. Since that is above
                    // 0xFFFF, toChars yields a two-char surrogate pair. A non-hex code or an
                    // invalid code point throws, the exception is swallowed, and the text is left
                    // unchanged.
                    String emoji = getEmojiStringByUnicode(Integer.parseInt(emojiInfos.get(position).getCode(),16));
                    holder.tv_chat_emoji.setText(emoji);
                }catch (Exception e){
                }
            }
        }else {
            holder.tv_chat_emoji.setText("");
        }
        return convertView;
    }

    /**
     * Character.toChars throws IllegalArgumentException for values outside 0 to 0x10FFFF; the
     * caller catches it.
     */
    private String getEmojiStringByUnicode(int unicode){
        return new String(Character.toChars(unicode));
    }

    public class GridHodler{
        public TextView tv_chat_emoji;

        private GridHodler() {}
    }
}
