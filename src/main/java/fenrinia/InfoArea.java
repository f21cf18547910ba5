package fenrinia;

/**
 * Values of the <b>areaCode</b> area identification field.
 */
enum InfoArea
{
    /**
     * UNDEFINED - area isn't set.
     */
    UNDEFINED,
    /**
     * CHASSIS_INFO_AREA - Chassis Information Area.
     */
    CHASSIS_INFO_AREA,
    /**
     * BOARD_INFO_AREA - Board Information Area.
     */
    BOARD_INFO_AREA,
    /**
     * PRODUCT_INFO_AREA - Product Information Area.
     */
    PRODUCT_INFO_AREA,
};
