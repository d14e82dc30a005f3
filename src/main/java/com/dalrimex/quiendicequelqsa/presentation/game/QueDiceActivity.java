/*
 * Runs a timed quiz round by round in which the player sees a character's picture and first names
 * and picks which of three phrases that character said. A Partida built from the chosen level
 * supplies each Ronda, and cargarRonda fills the screen and shuffles the phrases onto three
 * buttons. The Chronometer's tick handler counts the round's seconds down, reveals the answer when
 * time reaches zero, and after a one-tick pause loads the next round or hands the Partida to
 * PuntuacionActivity. A tap on a button goes through CheckAnswer and procesarSeleccion to avanzar,
 * which colours the buttons, closes the round and updates the score.
 */
package com.dalrimex.quiendicequelqsa.presentation.game;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrimex.quiendicequelqsa.R;
import com.dalrimex.quiendicequelqsa.model.Frase;
import com.dalrimex.quiendicequelqsa.model.Partida;
import com.dalrimex.quiendicequelqsa.model.Ronda;
import com.dalrimex.quiendicequelqsa.presentation.LevelSelectionActivity;
import com.dalrimex.quiendicequelqsa.presentation.PuntuacionActivity;
import com.dalrimex.quiendicequelqsa.presentation.util.CustomTouchListener;
import com.dalrimex.quiendicequelqsa.presentation.util.FontAdmin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class QueDiceActivity extends GameAdIntersectialActivity {

    private TextView pregunta;
    private TextView numeroFrase;
    private TextView puntuacion;

    private Chronometer crono;

    private ImageView imagenPersonaje;

    /**
     * Ties each on-screen button to the phrase it is showing, so a click and the result colouring
     * can both find the phrase; it is rebuilt for every round.
     */
    private Map<Button,Frase> parejas;

    /**
     * Holds the three answer buttons in layout order; inicializarBotonesFrases reads indexes 0 to
     * 2, so exactly three must be added.
     */
    private List<Button> bt_frases;

    private Ronda ronda;
    private Partida partida;

    /**
     * Set by avanzar so the next tick only redraws the clock, leaving the result visible for one
     * tick before the round changes.
     */
    private boolean esperar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_que_dice);
        initialize();
    }

    @Override
    public void onResume(){
        super.onResume();
        crono.start();
    }

    @Override
    protected void onPause(){
        super.onPause();
        crono.stop();
        // Each pause gives the current round one second back.
        ronda.setTiempo(ronda.getTiempo()+1);
    }

    private void initialize(){
        // Falls back to level 1 when the intent has no "nivel" extra; the level sets both the
        // title and the Partida.
        int nivel = getIntent().getIntExtra("nivel", 1);
        esperar = false;
        TextView titulo = (TextView)findViewById(R.id.titulo);
        titulo.setText(getString(R.string.nivel)+" "+nivel);
        titulo.setTypeface(FontAdmin.getInstance(this).getType());
        titulo.setOnTouchListener(new CustomTouchListener());
        titulo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        View.OnClickListener checkAnswer = new CheckAnswer();
        bt_frases = new ArrayList<>();
        Button f1 = (Button)findViewById(R.id.button_f1);
        f1.setOnClickListener(checkAnswer);
        bt_frases.add(f1);
        Button f2 = (Button)findViewById(R.id.button_f2);
        f2.setOnClickListener(checkAnswer);
        bt_frases.add(f2);
        Button f3 = (Button)findViewById(R.id.button_f3);
        f3.setOnClickListener(checkAnswer);
        bt_frases.add(f3);
        imagenPersonaje = (ImageView)findViewById(R.id.personaje_dice);
        pregunta = (TextView) findViewById(R.id.pregunta_que_dice);
        numeroFrase = (TextView)findViewById(R.id.numero_frase);
        puntuacion = (TextView)findViewById(R.id.puntuacion);
        TextView numeroRondas = (TextView) findViewById(R.id.numero_rondas);
        numeroRondas.setText(String.valueOf(Partida.RONDAS));
        // Partida must exist before cargarRonda, which asks it for the first round; the clock
        // itself only starts in onResume.
        partida = new Partida(nivel, this);
        crono = (Chronometer) findViewById(R.id.crono);
        crono.setOnChronometerTickListener(new OnTickListener());
        crono.setText(getResources().getString(R.string._00));
        cargarRonda();
    }

    private void formatearCrono(Chronometer crono, int segundos){
        if(segundos < 10){
            crono.setText("0"+String.valueOf(segundos));
            crono.setTextColor(Color.BLACK);
            if(segundos<=3) crono.setTextColor(Color.RED);
        }else{
            crono.setTextColor(Color.BLACK);
            crono.setText(String.valueOf(segundos));
        }
    }

    private void back(){
        Intent i = new Intent(this, LevelSelectionActivity.class);
        startActivity(i);
        finish();
    }

    private void cargarRonda(){
        for(Button bt_frase : bt_frases){
            bt_frase.setClickable(true);
        }
        ronda = partida.getRonda();
        // Keeps the first word and any middle words but drops the last one, e.g. "Ana María López"
        // gives "Ana María", "Ana López" gives "Ana", and a single word stays as it is.
        String nombre_apellidos [] = ronda.getFrase().getPersonaje().getNombre().split(" ");
        String nombre = nombre_apellidos[0];
        for(int i = 1;i<nombre_apellidos.length-1;i++){
            nombre+=" "+nombre_apellidos[i];
        }
        pregunta.setText(getResources().getString(R.string.pregunta_que_dice, nombre));
        numeroFrase.setText(String.valueOf(ronda.getRonda()));
        // With a null resource type, getIdentifier needs fotoPath to name the type as well, in the
        // "type/name" form.
        imagenPersonaje.setImageResource(getResources().getIdentifier(ronda.getFrase().getPersonaje().getFotoPath(), null, getPackageName()));
        puntuacion.setText(partida.getPuntuacionString());
        List<Frase> frases = ronda.getFrases();
        inicializarBotonesFrases(frases);
    }

    private void inicializarBotonesFrases(List<Frase> frases){
        // The round must supply at least three phrases, and index 0 is the right answer, as
        // avanzar assumes.
        final Button bt_f1 = bt_frases.get(0);
        final Frase f1 = frases.get(0);
        final Button bt_f2 = bt_frases.get(1);
        final Frase f2 = frases.get(1);
        final Button bt_f3 = bt_frases.get(2);
        final Frase f3 = frases.get(2);

        for(Button button : bt_frases){
            // Clears the hit and miss backgrounds that avanzar left on the buttons in the previous
            // round.
            button.setBackgroundResource(R.drawable.pixel);
            button.setPressed(false);
        }

        Random r = new Random();
        // The value picks the button for the right phrase f1: 0 leaves it on the first button, 1
        // swaps it with f2 onto the second, and 2 swaps it with f3 onto the third.
        int posicion = r.nextInt(3);
        parejas = new HashMap<>();
        switch (posicion+1){
            case 1:
                bt_f1.setText(f1.getFrase());
                bt_f2.setText(f2.getFrase());
                bt_f3.setText(f3.getFrase());
                parejas.put(bt_f1,f1);
                parejas.put(bt_f2,f2);
                parejas.put(bt_f3,f3);
                break;
            case 2:
                bt_f1.setText(f2.getFrase());
                bt_f2.setText(f1.getFrase());
                bt_f3.setText(f3.getFrase());
                parejas.put(bt_f1,f2);
                parejas.put(bt_f2,f1);
                parejas.put(bt_f3,f3);
                break;
            case 3:
                bt_f1.setText(f3.getFrase());
                bt_f2.setText(f2.getFrase());
                bt_f3.setText(f1.getFrase());
                parejas.put(bt_f1,f3);
                parejas.put(bt_f2,f2);
                parejas.put(bt_f3,f1);
                break;
            // nextInt(3) gives 0 to 2, so the switch only sees 1 to 3.
            default:
                break;
        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        back();
    }

    private class OnTickListener implements Chronometer.OnChronometerTickListener{
        @Override
        public void onChronometerTick(Chronometer chronometer) {
            // After avanzar, this tick shows the restored time without counting down, so a round
            // ended at 5 seconds still reads 05.
            if(esperar){
                esperar = false;
                formatearCrono(chronometer,ronda.getTiempo());
            }else{
                // A closed round is replaced here, and the countdown below then runs on the new
                // round in the same tick.
                if(ronda.isFinalizada()){
                    if(partida.isFin()){
                        Intent fin = new Intent(QueDiceActivity.this, PuntuacionActivity.class);
                        // Partida is passed whole as an extra, so it has to be Serializable or
                        // Parcelable.
                        fin.putExtra("partida", partida);
                        goToActivity(fin);
                        finish();
                    }else{
                        cargarRonda();
                    }
                }
                // The clock shows the value read before the decrement, so a round with 10 seconds
                // shows 10 and keeps 9.
                int segundos = ronda.getTiempo();
                ronda.setTiempo(segundos-1);
                formatearCrono(chronometer,segundos);
                // At zero the stored time is already -1; avanzar brings it back to 0 so the pause
                // tick shows 00.
                if(segundos == 0 ){
                    for(Button button : bt_frases){
                        button.setClickable(false);
                    }
                    avanzar();
                }
            }
        }
    }

    private void procesarSeleccion(Frase fraseEscogida){
        // Buttons are locked before the selection is recorded, so another tap cannot add a second
        // answer to the same round.
        for(Button button : bt_frases){
            button.setClickable(false);
        }
        partida.seleccionFrase(fraseEscogida);
        avanzar();
    }

    private class CheckAnswer implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // View keys are matched by identity, so v finds the exact button that parejas stored
            // for this round.
            procesarSeleccion(parejas.get(v));
        }
    }

    private void avanzar(){
        Frase fAcierto = ronda.getFrases().get(0);
        Frase fSeleccion = ronda.getFraseSeleccionada();
        for(Map.Entry<Button, Frase> pareja :  parejas.entrySet()){
            Frase f = pareja.getValue();
            Button bt = pareja.getKey();
            // The right phrase is marked green whether or not it was chosen; a wrong choice is
            // marked red, and when the round has no selected phrase only the right one is marked.
            if(f.equals(fAcierto)){
                bt.setBackgroundResource(R.drawable.pixel_acierto);
            }else if(fSeleccion!=null && f.equals(fSeleccion)){
                bt.setBackgroundResource(R.drawable.pixel_fallo);
            }else{
                bt.setPressed(false);
            }
        }
        ronda.setFinalizada(true);
        // Undoes the decrement from the tick that just ran, so the frozen clock matches the last
        // value shown.
        ronda.setTiempo(ronda.getTiempo()+1);
        partida.actualizarPuntuacion();
        esperar = true;
    }

}
