/*
 * Shows the caller's candidate users as a vertical check list above which a horizontal strip shows
 * the ones currently picked. Both lists share the same User objects: tapping a row flips that
 * user's isSelected flag and adds it to or removes it from the picked list, and the strip adapter
 * redraws from that list. The listener and both lists arrive through newInstance as plain fields,
 * so a dialog rebuilt by the system has none of them and closes itself in onCreate. On done, the
 * picked users are appended to the caller's list before the listener hears about it.
 */
package com.pelvelio.firesocial.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvelio.firesocial.adapters.GroupNewParticipantsAdapter;
import com.pelvelio.firesocial.databinding.FragmentGroupSelectMembersBinding;
import com.pelvelio.firesocial.databinding.ItemMenuUserBinding;
import com.pelvelio.firesocial.interfaces.UserGroupSelectionDismissListener;
import com.pelvelio.firesocial.models.User;
import com.amulyakhare.textdrawable.TextDrawable;
import com.amulyakhare.textdrawable.util.ColorGenerator;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Picks members among the candidates (those with isSelected true start picked). Done puts the
 * picked users into the caller's selectedOut list and calls selectionDismissed; back leaves it
 * empty. onUserGroupSelectDialogDismiss follows every dismissal.
 */
public class GroupMembersSelectDialogFragment extends DialogFragment {

    /**
     * Set only by newInstance as plain fields, not fragment arguments, so all three are null after
     * the system recreates the fragment.
     */
    private UserGroupSelectionDismissListener dismissListener;
    private ArrayList<User> selectedOut, candidates;
    /**
     * Holds the same User objects as candidates, in the order they were picked. It is changed in
     * place and never replaced, because the strip adapter was built with this list.
     */
    private final ArrayList<User> picked = new ArrayList<>();
    private GroupNewParticipantsAdapter pickedAdapter;

    /**
     * Keeps the references exactly as given; selectedOut is appended to on done, so the caller
     * must pass the list it reads afterwards.
     */
    public static GroupMembersSelectDialogFragment newInstance(UserGroupSelectionDismissListener dismissListener, ArrayList<User> selectedOut, ArrayList<User> candidates) {
        GroupMembersSelectDialogFragment fragment = new GroupMembersSelectDialogFragment();
        fragment.dismissListener = dismissListener;
        fragment.selectedOut = selectedOut;
        fragment.candidates = candidates;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme and only drops the title bar; onStart then
        // stretches the window to full screen.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Recreated by the system: the caller's lists are gone
        if (selectedOut == null || candidates == null) dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentGroupSelectMembersBinding binding = FragmentGroupSelectMembersBinding.inflate(inflater, container, false);
        // A null list means onCreate has already asked for dismissal, so the bare layout is
        // returned and no adapter touches the missing list.
        if (candidates == null) return binding.getRoot();

        // Rebuilt from the isSelected flags every time the view is created, so picks made before a
        // view rebuild survive through the flags; clearing first keeps users from being added
        // twice.
        picked.clear();
        for (User user : candidates) {
            if (user.isSelected()) picked.add(user);
        }
        binding.participants.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The picked list is handed to the strip adapter, and toggle calls notifyDataSetChanged on
        // that adapter after each change to the list.
        pickedAdapter = new GroupNewParticipantsAdapter(null, picked, null, null);
        binding.participants.setAdapter(pickedAdapter);

        binding.myUsers.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.myUsers.setAdapter(new CandidatesAdapter());

        binding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        binding.done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // addAll appends, so users already in selectedOut stay there, and one that is also
                // picked here ends up in the list twice. selectionDismissed runs before dismiss,
                // so it always comes before onUserGroupSelectDialogDismiss from onDismiss.
                selectedOut.addAll(picked);
                if (dismissListener != null) dismissListener.selectionDismissed();
                dismiss();
            }
        });
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The window only exists once the dialog has been created, which is why the size is set
        // here; MATCH_PARENT both ways makes it fill the screen.
        if (dialog != null && dialog.getWindow() != null)
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on back and on done, and also after the early dismissal in onCreate, so the caller
        // may get this call without any selection having been made.
        if (dismissListener != null) dismissListener.onUserGroupSelectDialogDismiss();
    }

    /**
     * Flips the flag on the shared User and mirrors it in picked. For example, tapping an unpicked
     * user at position 3 sets its flag and appends it to picked; tapping it again clears the flag
     * and removes the first element of picked equal to it.
     */
    private void toggle(int pos) {
        User user = candidates.get(pos);
        user.setSelected(!user.isSelected());
        if (user.isSelected()) picked.add(user);
        else picked.remove(user);
        // The whole strip is redrawn because the position of a removed user in picked is not
        // tracked.
        pickedAdapter.notifyDataSetChanged();
    }

    private class CandidatesAdapter extends RecyclerView.Adapter<CandidatesAdapter.Holder> {

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(ItemMenuUserBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            User user = candidates.get(position);
            // A null display name becomes empty, which skips the letter avatar below; a recycled
            // row then keeps whatever letter drawable it showed before.
            String name = user.getNameToDisplay() == null ? "" : user.getNameToDisplay();
            holder.binding.userName.setText(name);
            holder.binding.userSelected.setChecked(user.isSelected());
            String image = user.getImage();
            if (image != null && !image.equals("")) {
                holder.binding.userImage.setVisibility(View.VISIBLE);
                holder.binding.imageViewLetter.setVisibility(View.INVISIBLE);
                Glide.with(holder.itemView.getContext()).load(image).into(holder.binding.userImage);
            } else {
                holder.binding.userImage.setVisibility(View.INVISIBLE);
                holder.binding.imageViewLetter.setVisibility(View.VISIBLE);
                if (name.length() > 0) {
                    // Same key, same colour: the key is the hex form of the id's hash code, for
                    // example a hash code of 255 gives "#FF", so a user keeps one colour across
                    // lists.
                    int colorBg = ColorGenerator.MATERIAL.getColor(String.format("#%X", user.getId().hashCode()));
                    TextDrawable drawable = TextDrawable.builder().beginConfig().width(50).height(50)
                            .toUpperCase().endConfig().buildRound(name.substring(0, 1), colorBg);
                    holder.binding.imageViewLetter.setImageDrawable(drawable);
                }
            }
        }

        @Override
        public int getItemCount() {
            return candidates.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            final ItemMenuUserBinding binding;

            Holder(ItemMenuUserBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
                // Same row layout as other user lists; here the badge, remove and invite parts are
                // hidden and the check box is shown.
                binding.badge.setVisibility(View.GONE);
                binding.removeUser.setVisibility(View.GONE);
                binding.inviteText.setVisibility(View.GONE);
                binding.userSelected.setVisibility(View.VISIBLE);
                View.OnClickListener click = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Returns NO_POSITION while the row is being removed or a layout pass is
                        // pending; the tap is ignored then rather than toggling the wrong user.
                        int pos = getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) return;
                        toggle(pos);
                        // Rebinding sets the check box from the flag. This matters when the box
                        // itself was tapped, since it has already flipped its own checked state.
                        notifyItemChanged(pos);
                    }
                };
                itemView.setOnClickListener(click);
                binding.userSelected.setOnClickListener(click);
            }
        }
    }
}
