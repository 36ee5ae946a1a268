/*
 * Maps each MtmlModels.Task ordinal to a switch case number in two identical tables: integrity
 * detection gets 1, app event prediction gets 2, and every other task stays 0.
 * MtmlPredictionSwitchMap numbers the same two tasks the other way round.
 */
package app.ixdanex;

/**
 * Switch case numbers for {@link MtmlModels.Task} values, indexed by ordinal.
 */
public abstract class MtmlSwitchMaps {
	public static final int[] $EnumSwitchMapping$0 = new int[MtmlModels.Task.values().length];
	public static final int[] $EnumSwitchMapping$1;

	static {
		MtmlModels.Task integrityDetect = MtmlModels.Task.MTML_INTEGRITY_DETECT;
		$EnumSwitchMapping$0[integrityDetect.ordinal()] = 1;
		MtmlModels.Task appEventPrediction = MtmlModels.Task.MTML_APP_EVENT_PREDICTION;
		$EnumSwitchMapping$0[appEventPrediction.ordinal()] = 2;
		$EnumSwitchMapping$1 = new int[MtmlModels.Task.values().length];
		$EnumSwitchMapping$1[integrityDetect.ordinal()] = 1;
		$EnumSwitchMapping$1[appEventPrediction.ordinal()] = 2;
	}
}
