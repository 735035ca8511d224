package top.tags.copy.and.paste;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.mlkit.vision.label.ImageLabeler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import top.tags.copy.and.paste.adapter.CopyPredictListener;
import top.tags.copy.and.paste.adapter.PredictAdapter;
import top.tags.copy.and.paste.database.TagViewModel;
import top.tags.copy.and.paste.database.object.RecentsItem;
import top.tags.copy.and.paste.object.Tag;
import top.tags.copy.and.paste.utils.Utils;

/**
 * Suggests tag sets for a picture: the image model labels the picked picture, and every default
 * set whose type equals a label, ignoring case, is offered. The chosen sets are joined into one
 * text that can be copied.
 */
public class ActivityNeural extends BaseActivity implements CopyPredictListener {

    static final int REQUEST_PICK_IMAGE = 1;

    private RecyclerView recyclerView;
    private TextView chosenTv;
    private String chosen = "";
    private TagViewModel tagViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neural);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        colorToolbar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setBg();

        recyclerView = findViewById(R.id.predict_recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, getResources().getInteger(R.integer.column_num)));
        recyclerView.setAdapter(new PredictAdapter(new ArrayList<Tag>(), this, this));
        chosenTv = findViewById(R.id.chosen_tv);

        tagViewModel = ViewModelProviders.of(this).get(TagViewModel.class);

        findViewById(R.id.pick_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_PICK_IMAGE);
            }
        });

        findViewById(R.id.copy_chosen_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.copyToClipBoard(ActivityNeural.this, chosen);
                RecentsItem recent = new RecentsItem(chosen, "recent", new Date(), 0);
                tagViewModel.insertRecent(recent, chosen, "recent", new Date().getTime(), 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            showPredictions(Utils.getRealPathFromURI(this, data.getData()));
        }
    }

    /**
     * A new picture starts a new choice, with a fresh adapter so that no button keeps the last
     * picture's selected state.
     */
    private void showPredictions(String imagePath) {
        List<String> labels = new ImageLabeler().process(imagePath);
        List<Tag> predicted = new ArrayList<>();
        for (Tag tag : Tag.tags) {
            for (String label : labels) {
                if (tag.type.equalsIgnoreCase(label)) {
                    predicted.add(tag);
                    break;
                }
            }
        }
        chosen = "";
        chosenTv.setText(chosen);
        recyclerView.setAdapter(new PredictAdapter(predicted, this, this));
    }

    @Override
    public void onCopyPredictClicked(String content, boolean isAdded) {
        if (isAdded) {
            chosen = chosen + content;
        } else {
            chosen = chosen.replace(content, "");
        }
        chosenTv.setText(chosen);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
