/*
 * Unit tests for MainCalculator's nutrition formulas, run on plain instances. patient builds a
 * reset calculator with gender, age, weight and height set. Each test then sets the other public
 * fields a method reads, calls that method and checks its result field, so inputs always come
 * before the call. Expected values are worked numbers for fixed patients, and ages sit on both
 * sides of each bracket edge. The last test works on the shared getInstance object and checks what
 * each reset restores.
 */
package com.peldavel.musttool.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.peldavel.musttool.utils.MainCalculator.ActivityFactorOption;
import com.peldavel.musttool.utils.MainCalculator.BreathingType;
import com.peldavel.musttool.utils.MainCalculator.Gender;
import com.peldavel.musttool.utils.MainCalculator.MetabolicLevel;
import com.peldavel.musttool.utils.MainCalculator.MetabolicRate;
import com.peldavel.musttool.utils.MainCalculator.NonOccupationalActivityLevel;
import com.peldavel.musttool.utils.MainCalculator.OccupationalActivityLevel;
import com.peldavel.musttool.utils.MainCalculator.ProteinsCalculationMode;
import com.peldavel.musttool.utils.MainCalculator.ProteinsOption;

import org.junit.Test;

public class MainCalculatorTest {

    static MainCalculator patient(Gender gender, int age, double weight, double height) {
        MainCalculator c = new MainCalculator();
        // Resetting before setting the four inputs means every other field starts from its reset
        // value.
        c.resetCalculator();
        c.gender = gender;
        c.age = age;
        c.weight = weight;
        c.height = height;
        return c;
    }

    @Test
    public void bodyMeasures() {
        MainCalculator c = patient(Gender.GenderMale, 45, 81, 180);
        // 81 kg at 1.80 m gives 81 / 3.24 = 25 exactly, which must not count as obese. 100 kg
        // gives about 30.9, which does.
        c.calculateBMI();
        assertEquals(25, c.BMI, 1e-9);
        assertFalse(c.obesity);
        c.weight = 100;
        c.calculateBMI();
        assertTrue(c.obesity);
        c.calculateAdjustedWeightForObese();
        // The expected values match BMI 22.5 at 1.80 m (22.5 × 3.24 = 72.9) and 72.9 + 0.25 × (100
        // − 72.9) = 79.675.
        assertEquals(72.9, c.idealBodyWeight, 1e-9);
        assertEquals(79.675, c.adjustedWeightForObesity, 1e-9);

        c.altWeightIsOn = true;
        c.altWeight = 72.9;
        // With altWeightIsOn, getActualWeight yields altWeight, and BMI follows it: 72.9 / 3.24 =
        // 22.5.
        assertEquals(72.9, c.getActualWeight(), 1e-4);
        c.calculateBMI();
        assertEquals(22.5, c.BMI, 1e-4);
    }

    @Test
    public void weightLoss() {
        MainCalculator c = patient(Gender.GenderMale, 45, 70, 180);
        c.usualWeight = 80;
        c.calculateWeightLoss();
        // (80 − 70) / 80 = 12.5 %. A usual weight below the current one gives a negative loss: (56
        // − 70) / 56 = −25 %.
        assertEquals(12.5, c.weightLoss, 1e-9);
        c.usualWeight = 56;
        c.calculateWeightLoss();
        assertEquals(-25, c.weightLoss, 1e-9);
        c.usualWeight = 0.5;
        c.calculateWeightLoss();
        // A usual weight of 0.5 yields 0 rather than a huge negative percentage.
        assertEquals(0, c.weightLoss, 0);
        // Each loss is guarded by its own weight: one not entered gives 0, not 100.
        c.usualWeight = 80;
        c.calculateWeightLoss();
        assertEquals(0, c.weightLossAlt, 0);
        c.altWeightIsOn = true;
        c.altWeight = 72;
        c.weight = 0;
        c.calculateWeightLoss();
        // (80 − 72) / 80 = 10 % from altWeight, while weightLoss stays 0 because weight is 0.
        assertEquals(10, c.weightLossAlt, 1e-9);
        assertEquals(0, c.weightLoss, 0);
    }

    @Test
    public void henryOxfordAndSchofieldAgeAndGenderBrackets() {
        // Ages 29/30 and 59/60 pin the bracket edges: 30 and 60 already take the next bracket. The
        // 70 kg rows match, for example, 16.0 × 70 + 545 = 1665.
        Object[][] henry = {{Gender.GenderMale, 29, 1665}, {Gender.GenderMale, 30, 1587},
                {Gender.GenderMale, 59, 1587}, {Gender.GenderMale, 60, 1459},
                {Gender.GenderFemale, 29, 1475}, {Gender.GenderFemale, 30, 1376},
                {Gender.GenderFemale, 60, 1276}};
        for (Object[] h : henry) {
            MainCalculator c = patient((Gender) h[0], (Integer) h[1], 70, 170);
            c.equationHenryOxford();
            // Delta 0 means equationBMR must already be rounded. For example, the female age-30
            // value 9.74 × 70 + 694 = 1375.8 is expected as 1376.
            assertEquals(h[0] + " " + h[1], (Integer) h[2], c.equationBMR, 0);
        }
        // Age 75 already falls in the older bracket for both genders.
        Object[][] schofield = {{Gender.GenderMale, 74, 1533}, {Gender.GenderMale, 75, 1409},
                {Gender.GenderFemale, 74, 1331}, {Gender.GenderFemale, 75, 1310}};
        for (Object[] s : schofield) {
            MainCalculator c = patient((Gender) s[0], (Integer) s[1], 70, 170);
            c.equationSchofield();
            assertEquals(s[0] + " " + s[1], (Integer) s[2], c.equationBMR, 0);
        }
    }

    @Test
    public void harrisBenedictSimpleAndAverage() {
        MainCalculator c = patient(Gender.GenderMale, 45, 70, 180);
        c.equationHarrisBenedict();
        // The expected values match 66 + 13.7 × 70 + 5 × 180 − 6.8 × 45 = 1619. The female value
        // 655 + 9.6 × 70 + 1.8 × 180 − 4.7 × 45 = 1439.5 is rounded up to 1440.
        assertEquals(1619, c.equationBMR, 0);
        c.gender = Gender.GenderFemale;
        c.equationHarrisBenedict();
        assertEquals(1440, c.equationBMR, 0);
        c.equationSimple();
        // 1400 is 20 kcal per kg times 70 kg. equationAverage copies the average field.
        assertEquals(1400, c.equationBMR, 0);
        c.average = 1550;
        c.equationAverage();
        assertEquals(1550, c.equationBMR, 0);
    }

    @Test
    public void iretonJonesBreathingTypes() {
        MainCalculator c = patient(Gender.GenderMale, 45, 70, 180);
        c.equationIretonJones();
        // The expected values match 629 − 11 × 45 + 25 × 70 = 1884, and with obesity 629 − 495 +
        // 2500 − 609 = 2025.
        assertEquals(1884, c.equationBMR, 0);
        c.weight = 100;
        c.obesity = true;
        c.equationIretonJones();
        assertEquals(2025, c.equationBMR, 0);
        c.weight = 70;
        c.breathingType = BreathingType.BreathingTypeVentilated;
        c.trauma = true;
        c.burn = true;
        c.equationIretonJones();
        // The ventilated value matches 1784 − 495 + 5 × 70 + 244 (male) + 239 (trauma) + 804
        // (burn) = 2926.
        assertEquals(2926, c.equationBMR, 0);
    }

    @Test
    public void mifflinAndPennStateBranches() {
        MainCalculator c = patient(Gender.GenderMale, 45, 80, 180);
        c.equationMifflinStJeon();
        // The expected values match 9.99 × 80 + 6.25 × 180 − 4.92 × 45 + 5 = 1707.8, rounded to
        // 1708.
        assertEquals(1708, c.equationBMR, 0);
        c.maxTemp = 37;
        c.minuteVentilation = 8;
        c.equationPennState();
        assertEquals(1855, c.equationBMR, 0);
        // From 60 years, an obese patient takes the modified equation.
        c = patient(Gender.GenderMale, 60, 100, 180);
        c.maxTemp = 37;
        c.minuteVentilation = 8;
        // calculateBMI is what sets obesity here (100 / 3.24 ≈ 30.9), and that chooses the
        // modified branch.
        c.calculateBMI();
        c.equationPennState();
        assertEquals(1874, c.equationBMR, 0);
        c.obesity = false;
        c.equationPennState();
        // With obesity cleared, the same 60-year-old takes the standard Penn State branch, which
        // gives a different value.
        assertEquals(1976, c.equationBMR, 0);
        c = patient(Gender.GenderFemale, 30, 70, 160);
        c.equationMifflinStJeon();
        assertEquals(1391, c.equationBMR, 0);
    }

    @Test
    public void stressAndActivityFactors() {
        MainCalculator c = patient(Gender.GenderFemale, 45, 70, 170);
        c.equationBMR = 1500;
        c.stressFactorPercentage = 20;
        c.stressFactorCaloriesFromEquationBMR();
        // 20 % of 1500 is 300.
        assertEquals(300, c.stressFactorCalories, 0);

        c.activityFactorPercentage = 10;
        c.activityFactorCaloriesFromEquationBMR();
        assertEquals(150, c.activityFactorCalories, 1e-9);

        c.activityFactorOption = ActivityFactorOption.ActivityFactorOptionPALFactorAuto;
        c.occupationalActivity = OccupationalActivityLevel.OccupationalActivityLevelModerate;
        c.nonOccupationalActivity = NonOccupationalActivityLevel.NonOccupationalActivityLevelModeratelyActive;
        c.activityFactorCaloriesFromEquationBMR();
        // Auto PAL derives the ratio from the two activity levels and gender. It then overwrites
        // the percentage as (1.6 − 1) × 100 = 60 and the calories as 1500 × 0.6 = 900, so the
        // earlier 10 % is ignored.
        assertEquals(1.6, c.activityPALRatio, 0);
        assertEquals(60, c.activityFactorPercentage);
        assertEquals(900, c.activityFactorCalories, 1e-6);
        c.gender = Gender.GenderMale;
        c.occupationalActivity = OccupationalActivityLevel.OccupationalActivityLevelHeavy;
        c.nonOccupationalActivity = NonOccupationalActivityLevel.NonOccupationalActivityLevelVeryActive;
        c.activityFactorCaloriesFromEquationBMR();
        assertEquals(1.9, c.activityPALRatio, 0);

        c.activityFactorOption = ActivityFactorOption.ActivityFactorOptionPALFactorManual;
        c.activityPALRatio = 1.3;
        c.activityFactorCaloriesFromEquationBMR();
        // In manual mode the caller's ratio is kept and converted the same way: 1.3 gives 30 % and
        // 450 kcal.
        assertEquals(30, c.activityFactorPercentage);
        assertEquals(450, c.activityFactorCalories, 1e-6);
    }

    @Test
    public void proteinsAutoAndManual() {
        MainCalculator c = patient(Gender.GenderMale, 45, 70, 170);
        c.calculateProteins();
        // The default 87.5 g is 70 kg × 1.25. The nitrogen lookup gives 0.4, so 70 × 0.4 = 28.
        assertEquals(87.5, c.proteinsRequired, 0);
        c.proteinsOption = ProteinsOption.ProteinsOptionNitrogen;
        c.metabolicRate = MetabolicRate.MetabolicRateDepleted;
        c.metabolicLevel = MetabolicLevel.MetabolicLevelHigh;
        c.calculateProteins();
        assertEquals(0.4, c.proteinsRatio, 0);
        assertEquals(28, c.proteinsRequired, 0);
        c.proteinsCalculationMode = ProteinsCalculationMode.ProteinsCalculationModeManual;
        c.proteinsRatio = 1.5;
        c.calculateProteins();
        // Manual mode keeps the caller's ratio instead of looking one up: 70 × 1.5 = 105.
        assertEquals(105, c.proteinsRequired, 1e-9);
    }

    @Test
    public void fluidsByAgeAndTemperature() {
        MainCalculator c = patient(Gender.GenderMale, 45, 70, 170);
        c.fluidsTempOption = 10;
        c.temperature = 38.5;
        c.calculateFluids();
        // The values match 70 kg × 10 × (38.5 − 37) = 1050 extra on top of a base of 35 ml per kg
        // × 70 = 2450.
        assertEquals(1050, c.fluidsAdditional, 1e-9);
        assertEquals(3500, c.fluidsRequired);
        c.temperature = 37;
        c.age = 60;
        c.calculateFluids();
        // Age 60 still takes 35 ml per kg, and 37 degrees adds nothing.
        assertEquals(2450, c.fluidsRequired);
        c.age = 61;
        c.fluidsAdjust = 100;
        c.calculateFluids();
        // From age 61 the base drops to 30 ml per kg, giving 2100, and fluidsAdjust adds 100.
        assertEquals(2200, c.fluidsRequired);
    }

    @Test
    public void myIntRoundRoundsHalfAwayFromZero() {
        MainCalculator c = new MainCalculator();
        assertEquals(5, c.MyIntRound(4.5));
        assertEquals(4, c.MyIntRound(4.49));
        // Math.round(-2.5) would give −2. This method must give −3, so halves go away from zero
        // for negatives too.
        assertEquals(-3, c.MyIntRound(-2.5));
        assertEquals(0, c.MyIntRound(0.04));
    }

    @Test
    public void resets() {
        // This test works on the shared getInstance object, unlike the fresh calculators used
        // elsewhere.
        MainCalculator c = MainCalculator.getInstance();
        c.breathingType = BreathingType.BreathingTypeVentilated;
        c.kcalPerKg = 25;
        c.minuteVentilation = 8;
        c.temperature = 39;
        c.fluidsRequired = 3000;
        c.resetForEquations();
        c.resetForFluids();
        assertEquals(BreathingType.BreathingTypeSpontaneously, c.breathingType);
        assertEquals(20, c.kcalPerKg);
        assertEquals(0, c.minuteVentilation, 0);
        assertEquals(37, c.temperature, 0);
        assertEquals(0, c.fluidsRequired);
        // A full reset drops the shared calculator, so the next screen starts a new one.
        c.first = true;
        c.weight = 70;
        // Afterwards weight is 0 and getInstance returns a new object. Code still holding c keeps
        // working on the old one.
        c.resetCalculator();
        assertEquals(0, c.weight, 0);
        assertNotSame(c, MainCalculator.getInstance());
    }
}
