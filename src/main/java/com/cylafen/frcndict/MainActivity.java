package com.cylafen.frcndict;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.cylafen.dict.common.Constants;
import com.cylafen.dict.common.DBHelper;
import com.cylafen.dict.model.Example;
import com.cylafen.dict.model.ExampleService;
import com.cylafen.dict.model.WordModel;
import com.cylafen.dict.model.WordService;
import com.cylafen.frcndict.Languages.Language;

import java.util.List;

/**
 * Installs the dictionary, then lists words by the search box's prefix or the favourites; a
 * chosen word opens in a dialog with its usage examples.
 */
public class MainActivity extends Activity implements TextWatcher, AdapterView.OnItemClickListener {

	private WordService wordService;
	private ArrayAdapter<WordModel> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		try {
			new DBHelper(this).createDataBase();
		}
		catch (Exception e) {
			Log.e(Constants.TAG, "Db install failed", e);
		}
		wordService = new WordService(this, "words");
		adapter = new ArrayAdapter<WordModel>(this, android.R.layout.simple_list_item_1);
		ListView list = findViewById(R.id.list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		((EditText) findViewById(R.id.search)).addTextChangedListener(this);
		findViewById(R.id.favourites).setOnClickListener(v -> show(wordService.getFav()));
		show(wordService.getAll());
	}

	private void show(List<WordModel> words) {
		adapter.clear();
		adapter.addAll(words);
	}

	@Override
	public void afterTextChanged(Editable s) {
		show(s.length() == 0 ? wordService.getAll() : wordService.search(s.toString()));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		final int id = adapter.getItem(position).id;
		final WordModel word = wordService.getById(id);
		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(word.langFrom)
				.setMessage(word.langTo)
				.setPositiveButton(R.string.add_fav, (d, which) -> wordService.addToFav(id))
				.setNegativeButton(R.string.remove_fav, (d, which) -> wordService.removeFromFav(id))
				.show();
		new Thread(() -> {
			List<Example> examples = new ExampleService().getExampleAPI(word.langFrom,
					Language.LANG_FROM.getShortName(), Language.LANG_TO.getShortName());
			StringBuilder text = new StringBuilder(word.langTo).append('\n');
			if (examples == null || examples.isEmpty())
				text.append('\n').append(getString(R.string.no_examples));
			else
				for (Example example : examples) {
					text.append('\n').append(example.sentence);
					if (example.translate != null)
						text.append('\n').append(example.translate);
				}
			runOnUiThread(() -> dialog.setMessage(text));
		}).start();
	}
}
