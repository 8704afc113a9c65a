package com.norlatia.oasth.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norlatia.oasth.R;

import java.util.ArrayList;

import unnamed.ActivityLayoutHelper;
import unnamed.ClickHandler;
import unnamed.ItemClickListener;

public class EasterEgg extends AppCompatActivity {

 @Override
 public final void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  ActivityLayoutHelper.setContentLayout(this, R.layout.act_line_info, true);
  setTitle(R.string.lineInfo);
  ((TextView) findViewById(R.id.txtLine)).setText("93");
  // Math.random() is below 1.0, so (int)(Math.random() * 3.0) always lands on 0, 1 or 2, a valid
  // index into this three-element array.
  final String[] dromologia = {"ΚΑΛΑΜΑΡΙΑ - ΒΕΝΙΖΕΛΟΥ",
                               "ΙΚΕΑ - Κ.Τ.Ε.Λ. ΜΕΣΩ ΕΓΝΑΤΙΑΣ",
                               "Α.Σ. ΙΚΕΑ-Ν.Σ.ΣΤΑΘΜΟΣΧΟΛΗΜΑΚΕΔΟΝ"};
  ((TextView) findViewById(R.id.txtDromologio)).setText(dromologia[(int) (Math.random() * 3.0)]);
  ((Button) findViewById(R.id.cmdAfiksiGrammis)).setOnClickListener(
   new ClickHandler(2, this));
  // Disable stuff
  findViewById(R.id.cmdMap).setEnabled(false);
  // Only the map and times buttons are disabled. The arrivals button above stays active.
  findViewById(R.id.cmdTimes).setEnabled(false);
  ListView list = (ListView) findViewById(android.R.id.list);
  ArrayList<String> items = new ArrayList<String>();
  // Builds 100 copies of the same stop name to fill the list.
  for (int i = 0; i < 100; i++) {
   items.add("ΣΧΟΛΗ ΤΥΦΛΩΝ (1)");
  }
  list.setAdapter(new ArrayAdapter<String>(
   this, R.layout.row_simple_textview, R.id.stasi, items));
  list.setOnItemClickListener(
   new ItemClickListener(1, this));
 }

}
