package app.permission;

/**
 * The Permission item.
 */
public final class PermissionItem {

    /**
     * Permission name
     */
    public final String permission;

    /**
     * Permission group
     */
    public final String group;

    /**
     * Description to show
     */
    public final String description;

    /**
     * The local state of this <code>permission</code>
     */
    public int state;

    /**
     * The optional flag
     */
    public final boolean optional;

    /**
     * Instantiates a new Permission item.
     *
     * @param permission  the permission
     * @param group       the group
     * @param description the description
     * @param optional    the optional flag
     */
    public PermissionItem(String permission, String group, String description, boolean optional) {
        // state is not set here and starts at 0; the other fields never change after construction.
        this.permission = permission;
        this.group = group;
        this.optional = optional;
        this.description = description;
    }
}
