package kd.bos.entity.datamodel.events;

/** Stand-in for the platform: a field's change, holding its one new value. */
public class PropertyChangedArgs {
    private final Change change;

    public PropertyChangedArgs(String name, Object newValue) {
        this.change = new Change(name, newValue);
    }

    public Change getProperty() {
        return change;
    }

    public Change[] getChangeSet() {
        return new Change[] { change };
    }

    /** The changed field's name and its new value. */
    public static class Change {
        private final String name;
        private final Object newValue;

        Change(String name, Object newValue) {
            this.name = name;
            this.newValue = newValue;
        }

        public String getName() {
            return name;
        }

        public Object getNewValue() {
            return newValue;
        }
    }
}
