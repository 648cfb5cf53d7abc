/*
 * Keeps one shared, mutable set of patient inputs (sex, age, weight, height, clinical flags) and
 * derived results in public fields, and computes nutrition values from them: BMI, weight loss,
 * ideal and obesity-adjusted weight, basal energy from several equations, stress and activity
 * calories, and protein and fluid needs. Each calculate or equation method reads the current
 * fields and writes its result into another field rather than returning it, so callers must set
 * inputs first and run steps in order. For example, calculateBMI sets obesity, which the
 * Ireton-Jones and Penn State equations read, and an equation must fill equationBMR before stress
 * or activity calories are derived from it. Weight-based formulas go through getActualWeight, and
 * most energy results go through MyRound.
 */
package com.peldavel.musttool.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class MainCalculator {

    public Gender gender = Gender.GenderMale;
    public int age = 0;
    public String dateOfBirth = "01.01.1970";
    /**
     * Kilograms. The pound field is stored separately, and no method here converts between the two
     * or keeps them in step.
     */
    public double weight = 0;
    public double weightPounds = 0;
    public double usualWeight = 0;
    public double usualWeightPounds = 0;
    /**
     * Centimetres: calculateBMI and calculateIBW divide by 100 to get metres, while
     * Harris-Benedict, Mifflin-St Jeor and Penn State use the value in centimetres.
     */
    public double height = 0;
    public double heightInches = 0;
    public String weightSource = "Actual";
    public String heightSource = "Actual";
    public String usualSource = "Actual";
    public String altWeightTitle = "Ideal body weight"; //(IBW)
    public boolean altWeightIsOn = false;
    /**
     * Replaces weight in every getActualWeight-based formula while altWeightIsOn is true.
     */
    public double altWeight = 0;
    public double idealBodyWeight = 0;
    public double estimatedDryWeight = 0;
    public double adjustedWeightForObesity = 0;
    public boolean mustIsOn = false;
    public int mustScore = 0;
    public boolean acuteIsOn = false;
    public double weightLoss = 0;
    public double weightLossAlt = 0;
    public double BMI = 0;
    public String altWeightShortTitle = " (IBW)";
    /**
     * Multiplier used only by equationSimple; for example, 70 kg at 20 kcal/kg gives 1400.
     */
    public int kcalPerKg = 20;
    public boolean obesity = false;
    public boolean trauma = false;
    public boolean burn = false;
    /**
     * Together with minuteVentilation, read only by equationPennState.
     */
    public double maxTemp = 37;
    public double minuteVentilation = 0;
    public int average = 0;
    public int stressFactorPercentage;
    public double stressFactorCalories;
    public String stressFactorTitle;
    public int activityFactorPercentage;
    public double activityFactorCalories;
    public ActivityFactorOption activityFactorOption;
    public double activityPALRatio;
    public OccupationalActivityLevel occupationalActivity;
    public NonOccupationalActivityLevel nonOccupationalActivity;
    public String activityName;
    public int adjustCalories;
    public ProteinsOption proteinsOption;
    public ProteinsCalculationMode proteinsCalculationMode;
    public MetabolicRate metabolicRate;
    public MetabolicLevel metabolicLevel;
    public double proteinsRatio;
    public double proteinsRequired;
    public int fluidsRequired;
    public double temperature;
    public double fluidsTempOption;
    public double fluidsAdditional;
    public int fluidsAdjust;

    private static MainCalculator sharedCalculator;


    /**
     * Creates the object lazily on first call. resetCalculator must run here, because without it
     * the enum fields stay null and the switch statements in activityFactorCaloriesFromEquationBMR
     * would throw on them.
     */
    public static MainCalculator getInstance() {
        if (sharedCalculator == null) {
            sharedCalculator = new MainCalculator();
            sharedCalculator.resetCalculator();
        }
        return sharedCalculator;
    }

    /**
     * Restores only the inputs of the energy equations. Body measurements and any computed results
     * are left as they are.
     */
    public void resetForEquations() {
        this.breathingType = BreathingType.BreathingTypeSpontaneously;
        this.obesity = false;
        this.trauma = false;
        this.burn = false;
        this.kcalPerKg = 20;
        this.maxTemp = 37;
        this.minuteVentilation = 0;
    }

    public void resetForFluids() {
        this.fluidsRequired = 0;
        this.temperature = 37;
        this.fluidsTempOption = 0;
        this.fluidsAdditional = 0;
        this.fluidsAdjust = 0;
    }
    public void resetCalculator() {
        // first is never initialised, so it starts false and this block runs only after a caller
        // sets it to true. The block clears first again at its end, so the patient data is wiped
        // once per time the flag is raised.
        if (first) {
            sharedCalculator = null;
            this.gender = Gender.GenderMale;
            this.age = 45;
            this.weight = 0;
            this.weightPounds = 0;
            this.usualWeight = 0;
            this.height = 0;
            this.heightInches = 0;
            this.usualWeightPounds = 0;
            this.dateOfBirth = "01.01.1970";
            this.weightSource = "Actual";
            this.heightSource = "Actual";
            this.usualSource = "Actual";
            this.altWeightTitle = "Ideal body weight";
            this.altWeightShortTitle = " (IBW)";
            this.altWeightIsOn = false;
            this.altWeight = 0;
            this.idealBodyWeight = 0;
            this.estimatedDryWeight = 0;
            this.adjustedWeightForObesity = 0;
            this.weightLoss = 0;
            this.weightLossAlt = 0;
            this.BMI = 0;
            this.first = false;
        }
        // From here on, everything is reset on every call: MUST data, equation results, stress,
        // activity, protein and fluid settings.
        this.mustIsOn = false;
        this.mustScore = 0;
        this.acuteIsOn = false;
        this.equationBMR = 0;
        this.totalBMR = 0;
        this.equationName = "";
        this.breathingType = BreathingType.BreathingTypeSpontaneously;
        this.obesity = false;
        this.trauma = false;
        this.burn = false;
        this.maxTemp = 37;
        this.minuteVentilation = 0;
        this.average = 0;
        this.stressFactorPercentage = 0;
        this.stressFactorCalories = 0;
        this.stressFactorTitle = "Select stress factor";
        this.activityFactorPercentage = 0;
        this.activityFactorCalories = 0;
        this.activityFactorOption = ActivityFactorOption.ActivityFactorOptionActivityLevel;
        this.activityPALRatio = 1;
        this.occupationalActivity = OccupationalActivityLevel.OccupationalActivityLevelLight;
        this.nonOccupationalActivity = NonOccupationalActivityLevel.NonOccupationalActivityLevelNonActive;
        this.activityName = "Select activity factor";
        this.adjustCalories = 0;
        this.proteinsOption = ProteinsOption.ProteinsOptionProteins;
        this.proteinsCalculationMode = ProteinsCalculationMode.ProteinsCalculationModeAuto;
        this.metabolicRate = MetabolicRate.MetabolicRate25to50;
        this.metabolicLevel = MetabolicLevel.MetabolicLevelLow;
        this.proteinsRatio = 0;
        this.proteinsRequired = 0;
        this.fluidsRequired = 0;
        this.temperature = 37;
        this.fluidsTempOption = 0;
        this.fluidsAdditional = 0;
        this.fluidsAdjust = 0;
    }
    //region Weight&Height converter

    public float convertInchesToCentimeters(float inches){
        return (float) (inches * 2.54);
    }
    public double convertPoundsToKilograms(float pounds){
        return  (float) (pounds * 0.453);
    }
    public double convertCentimetersToInches(float centimeters){
        return (float) (centimeters / 2.54);
    }
    public float convertKilogramsToPounds(float kilograms){
        return (float) (kilograms/0.453);
    }
    //endregion

    public double getActualWeight() {
        // The alternative weight is formatted to at most six decimals with HALF_DOWN rounding,
        // then parsed back with Float.valueOf, so callers receive float precision. The separator
        // is fixed to '.' so that parsing does not depend on the device locale.
        if (altWeightIsOn) {
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.UK);
            otherSymbols.setDecimalSeparator('.');
            DecimalFormat newFormat = new DecimalFormat("#.######", otherSymbols);
            newFormat.setRoundingMode(RoundingMode.HALF_DOWN);
            return Float.valueOf(newFormat.format(altWeight));
        } else
            return weight;
    }

    public void calculateBMI() {
        // With height 0 the division gives Infinity, which then sets obesity. For example, 90 kg
        // at 170 cm gives 90 / 2.89 ≈ 31.1, which is obese.
        BMI = getActualWeight() / Math.pow((height / 100), 2); // BMI = weight in kg / (height in m) pow 2

        if (BMI >= 30)
            obesity = true;
        else
            obesity = false;
    }

    //region Equations
    public void calculateWeightLoss() {

        // A weight under 1 kg counts as not entered, giving a loss of 0. A negative result means
        // the patient has gained weight relative to the usual weight.
        if (altWeight < 1 || usualWeight < 1) {
            weightLossAlt = 0;
        } else {
            // For example, usual 80 kg and alternative 72 kg give (1 - 0.9) * 100 = 10 percent.
            weightLossAlt = (1 - altWeight / usualWeight) * 100;
            weightLossAlt = MyRound(weightLossAlt) < 1000 ? weightLossAlt : 0;
        }

        if (weight < 1 || usualWeight < 1)
            weightLoss = 0;
        else {
            weightLoss = (1 - weight / usualWeight) * 100;
            weightLoss = MyRound(weightLoss) < 1000 ? weightLoss : 0;
        }
    }

    public void calculateIBW() {
        // The weight at a BMI of 22.5; for example, 170 cm gives 22.5 * 1.7 * 1.7 ≈ 65.0 kg.
        idealBodyWeight = 22.5 * height / 100 * height / 100;
    }

    public void calculateAdjustedWeightForObese() {
        calculateIBW();
        // Adds a quarter of the excess over IBW, using the measured weight rather than
        // getActualWeight. For example, 100 kg at 170 cm gives 65.0 + 8.7 ≈ 73.8 kg.
        adjustedWeightForObesity = idealBodyWeight + ((weight - idealBodyWeight) / 4);
    }

    public double equationBMR;
    public int totalBMR;
    public String equationName;
    public boolean first;

    public void equationSimple() {
        equationBMR = MyRound(getActualWeight() * kcalPerKg);
    }

    public void equationHenryOxford() {
        double factor = 0, offset = 0;
        // Age bands are under 30, 30 to 59, and 60 or over. For example, a 45-year-old man of 70
        // kg gets 14.2 * 70 + 593 = 1587.
        switch (gender) {
            case GenderMale:
                if (age < 30) {
                    factor = 16.0;
                    offset = 545;
                } else if (age < 60) {
                    factor = 14.2;
                    offset = 593;
                } else {
                    factor = 13.5;
                    offset = 514;
                }
                break;
            case GenderFemale:
                if (age < 30) {
                    factor = 13.1;
                    offset = 558;
                } else if (age < 60) {
                    factor = 9.74;
                    offset = 694;
                } else {
                    factor = 10.1;
                    offset = 569;
                }
                break;
        }

        equationBMR = MyRound((getActualWeight() * factor) + offset);
    }

    public void equationSchofield() {
        double factor = 0, offset = 0;
        switch (gender) {
            case GenderMale:

                // Unlike Henry, Schofield adds a fourth band at 75 and over. For example, an
                // 80-year-old woman of 60 kg gets 9.8 * 60 + 624 = 1212.
                if (age < 30) {
                    factor = 15.1;
                    offset = 692;
                } else if (age < 60) {
                    factor = 11.5;
                    offset = 873;
                } else if (age < 75) {
                    factor = 11.9;
                    offset = 700;
                } else {
                    factor = 8.4;
                    offset = 821;
                }

                break;
            case GenderFemale:

                if (age < 30) {
                    factor = 14.8;
                    offset = 487;
                } else if (age < 60) {
                    factor = 8.3;
                    offset = 846;
                } else if (age < 75) {
                    factor = 9.2;
                    offset = 687;
                } else {
                    factor = 9.8;
                    offset = 624;
                }

                break;
        }

        equationBMR = MyRound((getActualWeight() * factor) + offset);
    }

    public void equationHarrisBenedict() {
        // Height is in centimetres here. For example, a 45-year-old man of 70 kg and 175 cm gets
        // 66 + 959 + 875 - 306 = 1594.
        if (gender == Gender.GenderMale)
            equationBMR = MyRound(66 + 13.7 * getActualWeight() + 5 * height - 6.8 * age);
        else if (gender == Gender.GenderFemale)
            equationBMR = MyRound(655 + 9.6 * getActualWeight() + 1.8 * height - 4.7 * age);
    }

    public BreathingType breathingType;

    public void equationIretonJones() {

        // The obesity flag comes from calculateBMI, so BMI has to be computed first. For example,
        // age 50, 100 kg, obese gives 629 - 550 + 2500 - 609 = 1970.
        if (breathingType == BreathingType.BreathingTypeSpontaneously) {
            int obesityValue = obesity ? 1 : 0;
            equationBMR = MyRound(629 - (11 * age) + (25 * getActualWeight()) - (obesityValue * 609));
        }
        // For a ventilated patient, sex, trauma and burn each add a fixed amount, and obesity is
        // ignored.
        if (breathingType == BreathingType.BreathingTypeVentilated) {
            int isMale = gender == Gender.GenderMale ? 1 : 0;
            int traumaValue = trauma ? 1 : 0;
            int burnValue = burn ? 1 : 0;
            equationBMR = MyRound(1784 - (11 * age) + (5 * getActualWeight()) + (isMale * 244) + (traumaValue * 239) + (burnValue * 804));
        }
    }

    /**
     * Math.round returns a whole number, so the result has no fraction. For example, a 45-year-old
     * man of 70 kg and 175 cm gives 699.3 + 1093.75 - 221.4 + 5 ≈ 1577.
     */
    public double equationMifflinStJeonDouble() {
        if (gender == Gender.GenderFemale)
            return Math.round((9.99 * getActualWeight()) + (6.25 * height) - (4.92 * age) - 161);
        else {
            return Math.round((9.99 * getActualWeight()) + (6.25 * height) - (4.92 * age) + 5);
        }
    }

    public void equationMifflinStJeon() {
        equationBMR = MyRound(equationMifflinStJeonDouble());
    }

    public void equationPennState() {
        // The Mifflin value written here is always overwritten below. Each branch recomputes
        // Mifflin and scales it with maxTemp (degrees) and minuteVentilation.
        equationMifflinStJeon();
        // For example, Mifflin 1577, 37 degrees and a ventilation of 8 give 1513.92 + 6179 + 248 -
        // 6212 = 1728.92, which MyRound turns into 1729.
        if (age >= 60 && obesity)
            equationBMR = MyRound((equationMifflinStJeonDouble() * 0.71) + (maxTemp * 85) + (minuteVentilation * 64) - 3085);
        else
            equationBMR = MyRound((equationMifflinStJeonDouble() * 0.96) + (maxTemp * 167) + (minuteVentilation * 31) - 6212);
    }

    public void equationAverage() {
        // average is set by the caller; nothing in this class computes it.
        equationBMR = average;
    }

    //endregion

    public void stressFactorCaloriesFromEquationBMR() {
        // For example, 1600 kcal at 15 percent gives 240.
        stressFactorCalories = (equationBMR * stressFactorPercentage) / 100;
    }

    public void activityFactorCaloriesFromEquationBMR() {
        switch (activityFactorOption) {
            case ActivityFactorOptionActivityLevel:
                // In this mode the percentage comes from the caller; in the PAL modes it is
                // derived from the ratio instead.
                activityFactorCalories = (equationBMR * activityFactorPercentage) / 100;
                break;
            case ActivityFactorOptionPALFactorAuto: {
                //Factor order - Male light, Female light, Male moderate, Female moderate, Male heavy, Female heavy
                double[][] ratio = {{1.4, 1.4, 1.6, 1.5, 1.7, 1.5},
                        {1.5, 1.5, 1.7, 1.6, 1.8, 1.6},
                        {1.6, 1.6, 1.8, 1.7, 1.9, 1.7}};
                // Rows follow the non-occupational enum order and columns follow gender plus
                // occupational level times two, so reordering either enum changes which ratio is
                // picked. For example, a moderate female who is very active reads row 2, column 3,
                // which is 1.7.
                activityPALRatio = ratio[nonOccupationalActivity.ordinal()][gender.ordinal() + occupationalActivity.ordinal() * 2];

                // The PAL ratio includes the BMR itself, so only the part above 1 is extra. A
                // ratio of 1.7 gives about 70 percent, and 1500 kcal gives 1050 kcal extra.
                activityFactorPercentage = (int) (activityPALRatio * 100 - 100);
                activityFactorCalories = (float) equationBMR * (activityPALRatio - 1);
            }
            break;
            case ActivityFactorOptionPALFactorManual:
                // Uses whatever activityPALRatio the caller set; after a reset it is 1, which
                // yields 0 percent and 0 calories.
                activityFactorPercentage = (int) (activityPALRatio * 100 - 100);
                activityFactorCalories = (float) equationBMR * (activityPALRatio - 1);
                break;

            default:
                activityFactorCalories = 0;
        }
    }

    public enum Gender {GenderMale, GenderFemale}

    public enum BreathingType {BreathingTypeSpontaneously, BreathingTypeVentilated}

    public enum ActivityFactorOption {ActivityFactorOptionPALFactorAuto, ActivityFactorOptionPALFactorManual, ActivityFactorOptionActivityLevel}

    public enum OccupationalActivityLevel {OccupationalActivityLevelLight, OccupationalActivityLevelModerate, OccupationalActivityLevelHeavy}

    public enum NonOccupationalActivityLevel {NonOccupationalActivityLevelNonActive, NonOccupationalActivityLevelModeratelyActive, NonOccupationalActivityLevelVeryActive}

    public enum ProteinsOption {ProteinsOptionProteins, ProteinsOptionNitrogen}

    public enum ProteinsCalculationMode {ProteinsCalculationModeAuto, ProteinsCalculationModeManual}

    public enum MetabolicRate {MetabolicRateNormal, MetabolicRate5to25, MetabolicRate25to50, MetabolicRate50andMore, MetabolicRateDepleted}

    public enum MetabolicLevel {MetabolicLevelLow, MetabolicLevelAverage, MetabolicLevelHigh}

    public void calculateProteins() {
        // In manual mode proteinsRatio is grams per kg supplied by the caller, and the result is
        // not rounded.
        if (proteinsCalculationMode == ProteinsCalculationMode.ProteinsCalculationModeManual) {
            proteinsRequired = getActualWeight() * proteinsRatio;
        } else {
            // Rows: proteins, nitrogen; columns: metabolic rate * 3 + metabolic level
            double[][] ratio = {{0.87, 1.06, 1.25, 1.06, 1.25, 1.56, 1.25, 1.56, 1.87, 1.56, 1.87, 2.18, 1.25, 1.87, 2.5},
                    {0.14, 0.17, 0.2, 0.17, 0.2, 0.25, 0.2, 0.25, 0.3, 0.25, 0.3, 0.35, 0.2, 0.3, 0.4}};
            // Columns follow metabolicRate times three plus metabolicLevel, so the table depends
            // on both enums' declaration order. With the defaults (25-50, Low) the column is 6,
            // giving 1.25 g/kg protein, so 70 kg needs 87.5 g.
            proteinsRatio = ratio[proteinsOption.ordinal()][metabolicLevel.ordinal() + metabolicRate.ordinal() * 3];
            proteinsRequired = roundProtein(getActualWeight() * proteinsRatio * 10 / 10);
        }

    }


    /**
     * Rounds half up to at most one decimal, with a '.' separator so that Double.valueOf can parse
     * the text; for example, 87.46 becomes 87.5.
     */
    private double roundProtein(double value) {
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.UK);
        otherSymbols.setDecimalSeparator('.');
        DecimalFormat decimalFormat = new DecimalFormat("#.#", otherSymbols);
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        return Double.valueOf(decimalFormat.format(value));
    }

    // Truncates to one decimal place, then rounds half up to a whole number
    private double MyRound(double val) {
        double result = 0;

        // The decimal text is cut to one digit after the point before rounding. For example,
        // 1234.56 becomes 1234.5 and then 1235, whereas 1234.46 becomes 1234.4 and then 1234.
        int indexDot = String.valueOf(val).indexOf(".");
        double oneDec = Double.valueOf(String.valueOf(val).substring(0, indexDot + 2));
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.UK);
        otherSymbols.setDecimalSeparator('.');
        // When the truncated value is 0, the method returns 0 without formatting.
        if (oneDec != 0) {
            DecimalFormat newFormat = new DecimalFormat("#", otherSymbols);
            newFormat.setRoundingMode(RoundingMode.HALF_UP);
            result = Double.valueOf(newFormat.format(oneDec));
        }
        return result;
    }

    public int MyIntRound(double value) {
        return (int) MyRound(value);
    }

    public void calculateFluids() {

        double mlCount, tempDelta;

        // Ages up to and including 60 get 35 ml per kg; above 60 the figure is 30.
        if (age > 60)
            mlCount = 30;
        else
            mlCount = 35;

        // Only degrees above 37 add fluid; a lower temperature is clamped to 0 extra.
        tempDelta = temperature - 37;

        if (tempDelta < 0)
            tempDelta = 0;

        // fluidsTempOption is ml per kg per degree. For example, 70 kg, an option of 2 and 38.5
        // degrees give 70 * 2 * 1.5 = 210 ml.
        fluidsAdditional = tempDelta > 0 ? getActualWeight() * fluidsTempOption * tempDelta : 0;

        // The total is base plus rounded extra plus the manual adjustment, truncated to int. For
        // example, 70 kg at age 45 with the 210 ml extra gives 2450 + 210 = 2660.
        fluidsRequired = (int) (getActualWeight() * mlCount + MyIntRound(fluidsAdditional) + fluidsAdjust);
    }
}
