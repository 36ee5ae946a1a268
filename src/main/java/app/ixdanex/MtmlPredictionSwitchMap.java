package app.ixdanex;

/**
 * Switch case numbers for {@link MtmlModels.Task} values, indexed by ordinal.
 */
public abstract class MtmlPredictionSwitchMap {
	/**
	 * The numbering is reversed relative to MtmlSwitchMaps, so the two classes cannot be swapped.
	 */
	public static final int[] $EnumSwitchMapping$0 = new int[MtmlModels.Task.values().length];

	static {
		$EnumSwitchMapping$0[MtmlModels.Task.MTML_APP_EVENT_PREDICTION.ordinal()] = 1;
		$EnumSwitchMapping$0[MtmlModels.Task.MTML_INTEGRITY_DETECT.ordinal()] = 2;
	}
}
