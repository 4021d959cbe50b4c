package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.exception.KDException;
import kd.bos.form.IFormView;

/**
 * Stand-in for the platform: a page's data, header values and entry rows of the fields that its definition
 * names. A changed value reaches the plugins' propertyChanged unless the model is in its init phase.
 */
public class DataModel {
    private final IFormView view;
    private final List<String> fields;
    private final DynamicObject head = new DynamicObject();
    private final Map<String, DynamicObjectCollection> entries = new HashMap<>();
    private final Map<String, String> entryOfField = new HashMap<>();
    private boolean init;

    public DataModel(IFormView view, List<String> fields, Map<String, List<String>> entryFields) {
        this.view = view;
        this.fields = fields;
        entryFields.forEach((entry, names) -> {
            entries.put(entry, new DynamicObjectCollection());
            names.forEach(name -> entryOfField.put(name, entry));
        });
    }

    /**
     * Only header values are read here, so an entry field gives null whatever its rows hold,
     * unlike the platform, where an entry field without a row index is read from the entry's
     * current row.
     */
    public Object getValue(String field) {
        return head.get(field);
    }

    public void setValue(String field, Object value) {
        setValue(field, value, -1);
    }

    public void setValue(String field, Object value, int row) {
        String entry = entryOfField.get(field);
        if (entry == null && !fields.contains(field)) {
            throw new KDException("no field " + field);
        }
        Object old = (entry == null ? head : entries.get(entry).get(row)).put(field, value);
        if (entry == null) {
            view.send("setValue " + field + " " + value);
        }
        if (!init && !Objects.equals(old, value)) {
            PropertyChangedArgs args = new PropertyChangedArgs(field, value);
            view.fire(plugin -> plugin.propertyChanged(args));
        }
    }

    public int createNewEntryRow(String entry) {
        entries.get(entry).add(new DynamicObject());
        return entries.get(entry).size() - 1;
    }

    public void deleteEntryData(String entry) {
        entries.get(entry).clear();
    }

    public DynamicObjectCollection getEntryEntity(String entry) {
        return entries.get(entry);
    }

    public boolean isInitialized() {
        return init;
    }

    public void beginInit() {
        init = true;
    }

    public void endInit() {
        init = false;
    }
}
