/*
 * Binds a chat message that carries a shared contact. The attachment data is parsed as vCard text
 * into VCard, and its name replaces the message body when present. Tapping the contact button
 * opens a dialog with a photo or initial, phone and email lists, and an add-to-contacts action.
 * When Helper.CHAT_CAB is set, that tap is handled like a row tap instead. Rows and actions launch
 * intents through startSafely, which ignores a missing handler app.
 */
package com.pelvelio.firesocial.viewHolders;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvelio.firesocial.R;
import com.pelvelio.firesocial.databinding.DialogVCardDetailBinding;
import com.pelvelio.firesocial.databinding.ItemContactNumberBinding;
import com.pelvelio.firesocial.interfaces.OnMessageItemClick;
import com.pelvelio.firesocial.models.Message;
import com.pelvelio.firesocial.utils.Helper;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.vanniktech.emoji.EmojiTextView;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

public class MessageAttachmentContactViewHolder extends BaseMessageViewHolder {
    private Message message;
    /**
     * Null when the message has no attachment data; the dialog opens only when it is set.
     */
    private VCard vCard;

    EmojiTextView text;
    ImageView contactBtn;

    public MessageAttachmentContactViewHolder(View itemView, final OnMessageItemClick itemClickListener) {
        super(itemView, itemClickListener);

        text = itemView.findViewById(R.id.text);
        contactBtn = itemView.findViewById(R.id.contactBtn);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(true);
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemClick(false);
                return true;
            }
        });
        contactBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When Helper.CHAT_CAB is set, a tap on the button is handled like a tap on the
                // row.
                if (Helper.CHAT_CAB) {
                    onItemClick(true);
                } else if (vCard != null) {
                    showContactDialog();
                }
            }
        });
        contactBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemClick(false);
                return true;
            }
        });
    }

    @Override
    public void setData(Message message, int position, byte[] data, String myId, String lastMsgId) {
        super.setData(message, position, data, myId, lastMsgId);

        this.message = message;
        // The vCard text travels in the attachment data
        vCard = null;
        // Cleared first so a recycled holder never keeps the previous message's card.
        if (message.getAttachment() != null && !TextUtils.isEmpty(message.getAttachment().getData()))
            vCard = VCard.parse(message.getAttachment().getData());
        // Falls back to the body when there is no vCard or it gives no name.
        text.setText(vCard == null || TextUtils.isEmpty(vCard.name) ? message.getBody() : vCard.name);
    }

    private void showContactDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogVCardDetailBinding binding = DialogVCardDetailBinding.inflate(LayoutInflater.from(context));
        dialog.setContentView(binding.getRoot());

        binding.contactName.setText(vCard.name);
        // decodeByteArray returns null for bytes it can't read, so a broken photo falls back to
        // the initial.
        Bitmap photo = vCard.photo == null ? null : BitmapFactory.decodeByteArray(vCard.photo, 0, vCard.photo.length);
        if (photo != null) {
            binding.contactImage.setImageBitmap(photo);
        } else if (!TextUtils.isEmpty(vCard.name)) {
            // The colour comes from the name's hash written as hex, so a name always gets the same
            // colour. The round drawable shows the name's first character in upper case.
            int colorBg = ColorGenerator.MATERIAL.getColor(String.format("#%X", vCard.name.hashCode()));
            TextDrawable drawable = TextDrawable.builder().beginConfig().width(50).height(50)
                    .toUpperCase().endConfig().buildRound(vCard.name.substring(0, 1), colorBg);
            binding.contactImage.setImageDrawable(drawable);
        }

        binding.recyclerPhone.setLayoutManager(new LinearLayoutManager(context));
        // Each list gets its own scheme and action: a phone row dials tel:<number>, and an email
        // row opens mailto:<address>.
        binding.recyclerPhone.setAdapter(new ContactDataAdapter(vCard.phones, "tel:", Intent.ACTION_DIAL));
        binding.recyclerEmail.setLayoutManager(new LinearLayoutManager(context));
        binding.recyclerEmail.setAdapter(new ContactDataAdapter(vCard.emails, "mailto:", Intent.ACTION_SENDTO));

        binding.addToContactText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the contacts insert screen pre-filled from the card; the dialog closes
                // whether or not an app handled it.
                startSafely(vCard.insertIntent());
                dialog.dismiss();
            }
        });
        binding.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void startSafely(Intent intent) {
        // startActivity throws ActivityNotFoundException when no app matches; it is logged and
        // ignored.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows of the vCard dialog: type, value and a button that dials / writes to the value.
     */
    private class ContactDataAdapter extends RecyclerView.Adapter<ContactDataAdapter.Holder> {
        /**
         * The VCard's own list, with each element as {type, value}.
         */
        private final ArrayList<String[]> items;
        private final String scheme, action;

        ContactDataAdapter(ArrayList<String[]> items, String scheme, String action) {
            this.items = items;
            this.scheme = scheme;
            this.action = action;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(ItemContactNumberBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final String[] item = items.get(position);
            holder.binding.phoneType.setText(item[0]);
            holder.binding.phoneNumber.setText(item[1]);
            holder.binding.phoneCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // item is captured at bind time, so the button opens the value bound last to
                    // this row.
                    startSafely(new Intent(action, Uri.parse(scheme + item[1])));
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ItemContactNumberBinding binding;

            Holder(ItemContactNumberBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }

    /**
     * The parts of a vCard (2.1 or 3.0, as Contacts.CONTENT_VCARD_URI gives) shown in the dialog.
     */
    static class VCard {
        String name = "";
        byte[] photo;
        // {type, value}
        final ArrayList<String[]> phones = new ArrayList<>();
        final ArrayList<String[]> emails = new ArrayList<>();

        /**
         * Reads each unfolded line as NAME;PARAMS:VALUE. FN sets the name, and N supplies it
         * otherwise. TEL and EMAIL lines with non-blank values are kept with the first usable
         * type; PHOTO is kept only when base64. Other properties are ignored, and a line with no
         * colon, or one starting with a colon, is skipped.
         */
        static VCard parse(String data) {
            VCard card = new VCard();
            String structuredName = "";
            for (String line : unfold(data)) {
                int colon = line.indexOf(':');
                if (colon <= 0)
                    continue;
                String[] params = line.substring(0, colon).split(";");
                // Drops a group prefix, turning item1.TEL into TEL.
                String property = params[0].substring(params[0].indexOf('.') + 1).toUpperCase(Locale.ROOT);
                // Splits at the first colon only, so values that contain colons, such as tel:123,
                // stay whole.
                String value = line.substring(colon + 1);
                String charset = "UTF-8";
                boolean quotedPrintable = false, base64 = false;
                String type = "";
                // Accepts both 2.1 bare parameters (CELL, QUOTED-PRINTABLE) and 3.0 TYPE= and
                // ENCODING= forms.
                for (int i = 1; i < params.length; i++) {
                    String p = params[i].toUpperCase(Locale.ROOT);
                    if (p.startsWith("CHARSET=")) {
                        charset = params[i].substring(8);
                    } else if (p.equals("QUOTED-PRINTABLE") || p.equals("ENCODING=QUOTED-PRINTABLE")) {
                        quotedPrintable = true;
                    } else if (p.equals("BASE64") || p.equals("ENCODING=BASE64") || p.equals("ENCODING=B")) {
                        base64 = true;
                    } else if (type.isEmpty()) {
                        for (String t : (p.startsWith("TYPE=") ? p.substring(5) : p).split(",")) {
                            if (!t.isEmpty() && !t.contains("=") && !t.equals("PREF") && !t.equals("VOICE")
                                    && !t.equals("INTERNET") && !t.startsWith("X-")) {
                                type = t.toLowerCase(Locale.ROOT);
                                break;
                            }
                        }
                    }
                }
                if (property.equals("PHOTO")) {
                    if (base64) {
                        try {
                            // Whitespace left by folding is stripped before decoding; malformed
                            // base64 leaves no photo.
                            card.photo = Base64.decode(value.replaceAll("\\s", ""), Base64.DEFAULT);
                        } catch (IllegalArgumentException e) {
                            card.photo = null;
                        }
                    }
                    // PHOTO never reaches the switch, and a photo that isn't base64 is dropped.
                    continue;
                }
                if (quotedPrintable)
                    value = decodeQuotedPrintable(value, charset);
                switch (property) {
                    case "FN":
                        card.name = value.trim();
                        break;
                    case "N":
                        // Family;Given;Middle;Prefix;Suffix
                        String[] n = value.split(";", -1);
                        StringBuilder sb = new StringBuilder();
                        // Builds Prefix Given Middle Family Suffix and skips blanks:
                        // "Smith;Ann;;Dr.;" gives "Dr. Ann Smith".
                        int[] order = {3, 1, 2, 0, 4};
                        for (int i : order) {
                            if (i < n.length && !n[i].trim().isEmpty())
                                sb.append(sb.length() > 0 ? " " : "").append(n[i].trim());
                        }
                        structuredName = sb.toString();
                        break;
                    case "TEL":
                        String number = value.trim();
                        // A tel: URI value keeps only the part after the scheme.
                        if (number.toLowerCase(Locale.ROOT).startsWith("tel:"))
                            number = number.substring(4);
                        if (!number.isEmpty())
                            card.phones.add(new String[]{type, number});
                        break;
                    case "EMAIL":
                        if (!value.trim().isEmpty())
                            card.emails.add(new String[]{type, value.trim()});
                        break;
                }
            }
            // N is used only when no FN line gave a non-empty name.
            if (card.name.isEmpty())
                card.name = structuredName;
            return card;
        }

        /**
         * Joins folded lines: a line starting with a blank continues the previous one, and so
         * does the line after a quoted-printable soft break ('=' at the end).
         */
        private static ArrayList<String> unfold(String data) {
            ArrayList<String> lines = new ArrayList<>();
            for (String line : data.split("\r\n|\r|\n")) {
                int last = lines.size() - 1;
                // Only the single leading blank is removed.
                if (last >= 0 && (line.startsWith(" ") || line.startsWith("\t"))) {
                    lines.set(last, lines.get(last) + line.substring(1));
                } else if (last >= 0 && lines.get(last).endsWith("=")
                        && lines.get(last).toUpperCase(Locale.ROOT).contains("QUOTED-PRINTABLE")) {
                    String previous = lines.get(last);
                    lines.set(last, previous.substring(0, previous.length() - 1) + line);
                } else {
                    lines.add(line);
                }
            }
            return lines;
        }

        private static String decodeQuotedPrintable(String value, String charset) {
            // Each =XX becomes one byte and every other character is written as its low byte; the
            // bytes are then read in charset. "Caf=C3=A9" in UTF-8 gives "Café". An '=' without
            // two hex digits after it stays as is.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < value.length(); i++) {
                char c = value.charAt(i);
                if (c == '=' && i + 2 < value.length() && isHex(value.charAt(i + 1)) && isHex(value.charAt(i + 2))) {
                    out.write(Integer.parseInt(value.substring(i + 1, i + 3), 16));
                    i += 2;
                } else {
                    out.write(c);
                }
            }
            try {
                return new String(out.toByteArray(), charset);
            } catch (UnsupportedEncodingException e) {
                // An unknown charset falls back to the platform default.
                return new String(out.toByteArray());
            }
        }

        private static boolean isHex(char c) {
            return Character.digit(c, 16) != -1;
        }

        Intent insertIntent() {
            // Builds a RawContacts insert request: the name as an extra, plus one data row per
            // phone and per email with its mapped type.
            Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
            intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
            intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
            ArrayList<ContentValues> data = new ArrayList<>();
            for (String[] phone : phones) {
                ContentValues row = new ContentValues();
                row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, phone[1]);
                row.put(ContactsContract.CommonDataKinds.Phone.TYPE, phoneType(phone[0]));
                data.add(row);
            }
            for (String[] email : emails) {
                ContentValues row = new ContentValues();
                row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                row.put(ContactsContract.CommonDataKinds.Email.ADDRESS, email[1]);
                row.put(ContactsContract.CommonDataKinds.Email.TYPE, emailType(email[0]));
                data.add(row);
            }
            intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
            return intent;
        }

        private static int phoneType(String type) {
            // Maps the lower-case types that parse keeps; anything else, including an empty type,
            // becomes TYPE_OTHER.
            switch (type) {
                case "cell":
                    return ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
                case "home":
                    return ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
                case "work":
                    return ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
                default:
                    return ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
            }
        }

        private static int emailType(String type) {
            // Only home and work are mapped; every other type becomes TYPE_OTHER.
            switch (type) {
                case "home":
                    return ContactsContract.CommonDataKinds.Email.TYPE_HOME;
                case "work":
                    return ContactsContract.CommonDataKinds.Email.TYPE_WORK;
                default:
                    return ContactsContract.CommonDataKinds.Email.TYPE_OTHER;
            }
        }
    }
}
