package kd.bos.list.plugin;

import kd.bos.form.plugin.AbstractFormPlugin;

/** Stand-in for the platform: a list page's plugin, a form plugin here. */
public abstract class AbstractListPlugin extends AbstractFormPlugin {
}
