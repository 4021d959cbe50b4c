package kd.bos.form;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Supplier;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.ext.form.control.CustomControl;
import kd.bos.form.control.Button;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.control.Toolbar;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * Stand-in for the platform: an open page. It is made from the page's definition, pages/{form id}.properties
 * (its plugins, header fields, controls by type, and each grid's entry fields), runs the plugins' events, and
 * records in order, in sent, what it sends to the client.
 */
public class IFormView implements IClientViewProxy {
    /** Every page opened, in order. */
    public static final List<IFormView> PAGES = new CopyOnWriteArrayList<>();
    private static final Map<String, Supplier<Control>> CONTROL_TYPES = Map.of("Button", Button::new,
            "Toolbar", Toolbar::new, "Label", Label::new, "ProgressBar", ProgressBar::new, "EntryGrid",
            EntryGrid::new, "CustomControl", CustomControl::new);
    private static final Map<String, IFormView> OPEN = new HashMap<>();
    private static int pageIds;

    public final List<String> sent = new CopyOnWriteArrayList<>();
    private final FormShowParameter parameter;
    private final Map<String, Control> controls = new HashMap<>();
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, String> pageCache = new HashMap<>();
    private DataModel model;
    private Object returnData;

    private IFormView(FormShowParameter parameter) {
        this.parameter = parameter;
    }

    /** Opens the page of the parameter's form id; a cancelled page records its refusal and does not open. */
    public static IFormView open(FormShowParameter parameter, IFormView parent) throws Exception {
        Properties definition = new Properties();
        try (Reader reader = new InputStreamReader(IFormView.class.getResourceAsStream(
                "/pages/" + parameter.getFormId() + ".properties"), StandardCharsets.UTF_8)) {
            definition.load(reader);
        }
        IFormView view = new IFormView(parameter);
        PAGES.add(view);
        if (parameter.getPageId() == null) {
            parameter.setPageId(String.valueOf(++pageIds));
        }
        if (parameter.getRootPageId() == null) {
            parameter.setRootPageId(parent == null ? parameter.getPageId() : parent.parameter.getRootPageId());
        }
        Map<String, List<String>> entries = new LinkedHashMap<>();
        CONTROL_TYPES.forEach((type, maker) -> list(definition, type).forEach(key -> {
            Control control = maker.get();
            control.bind(key, view);
            view.controls.put(key, control);
            if (control instanceof EntryGrid) {
                entries.put(key, list(definition, key));
            }
        }));
        view.model = new DataModel(view, list(definition, "fields"), entries);
        for (String className : list(definition, "plugins")) {
            AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
            plugin.setView(view);
            view.plugins.add(plugin);
        }
        PreOpenFormEventArgs args = new PreOpenFormEventArgs(view);
        view.fire(plugin -> plugin.preOpenForm(args));
        if (args.isCancel()) {
            view.send("refused " + args.getCancelMessage());
            return view;
        }
        OPEN.put(parameter.getPageId(), view);
        EventObject event = new EventObject(view);
        view.fire(AbstractFormPlugin::initialize);
        view.fire(plugin -> plugin.registerListener(event));
        view.model.beginInit();
        view.fire(plugin -> plugin.afterCreateNewData(event));
        view.fire(plugin -> plugin.afterBindData(event));
        view.model.endInit();
        return view;
    }

    private static List<String> list(Properties definition, String key) {
        String value = definition.getProperty(key, "").trim();
        return value.isEmpty() ? new ArrayList<>() : Arrays.asList(value.split("\\s*,\\s*"));
    }

    /** Runs an event on each of the page's plugins. */
    public void fire(Consumer<AbstractFormPlugin> event) {
        plugins.forEach(event);
    }

    public void send(String line) {
        sent.add(line);
    }

    public DataModel getModel() {
        return model;
    }

    public Map<String, String> getPageCache() {
        return pageCache;
    }

    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    public <T> T getService(Class<T> type) {
        // This only casts the view itself, so only a type the view implements, such as
        // IClientViewProxy, works and any other type throws ClassCastException; the platform hands
        // out separate service objects.
        return type.cast(this);
    }

    @Override
    public void addAction(String name, Object value) {
        send("addAction " + name + " " + SerializationUtils.toJsonString(value));
    }

    public FormShowParameter getFormShowParameter() {
        return parameter;
    }

    public IFormView getView(String pageId) {
        return OPEN.get(pageId);
    }

    /** A form with a definition opens as a child page; any other (the designer) is only recorded. */
    public void showForm(FormShowParameter child) {
        send("showForm " + child.getFormId() + " " + child.getOpenStyle().getShowType() + " " + child.getCaption()
                + " " + SerializationUtils.toJsonString(child.getCustomParams()) + " "
                + SerializationUtils.toJsonString(child.getClientParams()));
        // The child page opens within this call, so its preOpenForm through afterBindData run
        // before showForm returns; on the platform the client opens the page later, after the
        // response.
        if (IFormView.class.getResource("/pages/" + child.getFormId() + ".properties") != null) {
            try {
                open(child, this);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public void returnDataToParent(Object data) {
        returnData = data;
    }

    /** Runs beforeClosed, then hands the returned data to the plugin that the close callback names. */
    public void close() {
        // Here beforeClosed cannot keep the page open, unlike the platform, where a plugin may
        // cancel the close through the event.
        fire(plugin -> plugin.beforeClosed(new BeforeClosedEvent(this)));
        OPEN.remove(parameter.getPageId());
        send("close");
        CloseCallBack callBack = parameter.getCloseCallBack();
        if (callBack != null) {
            callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(this, callBack.getActionId(), returnData));
        }
    }

    public void activate() {
        send("activate");
    }

    public void sendFormAction(IFormView view) {
        send("sendFormAction " + view.parameter.getPageId());
    }

    public void setVisible(Boolean visible, String... keys) {
        send("setVisible " + visible + " " + Arrays.toString(keys));
    }

    public void updateView(String key) {
        send("updateView " + key + " " + SerializationUtils.toJsonString(model.getEntryEntity(key)));
    }

    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        send("updateControlMetadata " + key + " " + SerializationUtils.toJsonString(metadata));
    }

    public void showLoading(LocaleString text) {
        send("showLoading " + text);
    }

    public void hideLoading() {
        send("hideLoading");
    }

    public void showMessage(String text) {
        send("showMessage " + text);
    }

    public void showTipNotification(String text) {
        send("showTipNotification " + text);
    }

    public void showSuccessNotification(String text) {
        send("showSuccessNotification " + text);
    }

    public void showErrorNotification(String text) {
        send("showErrorNotification " + text);
    }
}
