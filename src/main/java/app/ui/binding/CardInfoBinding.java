/*
 * Binds the card info layout. inflate creates the view tree and passes its root to bind, which
 * fetches nine required children by id, one after another. bind stops at the first missing child
 * with a NullPointerException that carries that id's resource name. Once all nine are found, they
 * are passed to the constructor and kept in final fields, with the root cast to ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;

/**
 * Each field matches one constructor parameter and is never reassigned after construction.
 */
public final class CardInfoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView diaindexText;

  @NonNull
  public final ConstraintLayout dialistLayout;

  @NonNull
  public final ImageView diramgImage;

  @NonNull
  public final CardView dorichringcardCardview;

  @NonNull
  public final TextView dostInfopTextView5;

  @NonNull
  public final ConstraintLayout doxtionullLayout;

  @NonNull
  public final TextView editText7;

  @NonNull
  public final TextView editText8;

  @NonNull
  public final TextView editTextTextPerson;

  /**
   * The arguments arrive already found and non-null from bind, in the same order as the fields.
   */
  public CardInfoBinding(@NonNull ConstraintLayout rootView, @NonNull TextView diaindexText,
      @NonNull ConstraintLayout dialistLayout, @NonNull ImageView diramgImage,
      @NonNull CardView dorichringcardCardview, @NonNull TextView dostInfopTextView5,
      @NonNull ConstraintLayout doxtionullLayout, @NonNull TextView editText7,
      @NonNull TextView editText8, @NonNull TextView editTextTextPerson) {
    this.rootView = rootView;
    this.diaindexText = diaindexText;
    this.dialistLayout = dialistLayout;
    this.diramgImage = diramgImage;
    this.dorichringcardCardview = dorichringcardCardview;
    this.dostInfopTextView5 = dostInfopTextView5;
    this.doxtionullLayout = doxtionullLayout;
    this.editText7 = editText7;
    this.editText8 = editText8;
    this.editTextTextPerson = editTextTextPerson;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent is used only to supply layout params during inflation. The root is attached with
   * addView only when attachToParent is true, and that needs a non-null parent.
   */
  @NonNull
  public static CardInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.bind_card_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed sequence, and that sequence decides which id the exception reports when
   * several are missing: the first in this order wins.
   */
  @NonNull
  public static CardInfoBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.diaindex_text;
      TextView diaindexText = ViewBindings.findChildViewById(rootView, id);
      if (diaindexText == null) {
        break missingId;
      }

      id = R.id.dialist_layout;
      ConstraintLayout dialistLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialistLayout == null) {
        break missingId;
      }

      id = R.id.diramg_image;
      ImageView diramgImage = ViewBindings.findChildViewById(rootView, id);
      if (diramgImage == null) {
        break missingId;
      }

      id = R.id.dorichringcard_cardview;
      CardView dorichringcardCardview = ViewBindings.findChildViewById(rootView, id);
      if (dorichringcardCardview == null) {
        break missingId;
      }

      id = R.id.dost_infop_text_view5;
      TextView dostInfopTextView5 = ViewBindings.findChildViewById(rootView, id);
      if (dostInfopTextView5 == null) {
        break missingId;
      }

      id = R.id.doxtionull_layout;
      ConstraintLayout doxtionullLayout = ViewBindings.findChildViewById(rootView, id);
      if (doxtionullLayout == null) {
        break missingId;
      }

      // editText7, editText8 and editTextTextPerson are typed as TextView. A view found under one
      // of these ids that is not a TextView fails with ClassCastException at the assignment, not
      // with the missing-view exception.
      id = R.id.edit_text7;
      TextView editText7 = ViewBindings.findChildViewById(rootView, id);
      if (editText7 == null) {
        break missingId;
      }

      id = R.id.edit_text8;
      TextView editText8 = ViewBindings.findChildViewById(rootView, id);
      if (editText8 == null) {
        break missingId;
      }

      id = R.id.edit_text_text_person;
      TextView editTextTextPerson = ViewBindings.findChildViewById(rootView, id);
      if (editTextTextPerson == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other type throws ClassCastException here.
      return new CardInfoBinding((ConstraintLayout) rootView, diaindexText, dialistLayout,
          diramgImage, dorichringcardCardview, dostInfopTextView5, doxtionullLayout, editText7,
          editText8, editTextTextPerson);
    }
    // id still holds the failed lookup. For example, if the first seven views were found, it holds
    // edit_text8 and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
